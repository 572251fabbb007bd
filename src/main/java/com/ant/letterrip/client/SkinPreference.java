/*
 * Shows the skin choice as a dialog list in which each row previews a tile in that skin's colours,
 * with its label and a radio button marking the current skin. Opening the dialog reads the current
 * skin from the application into the adapter. Touching any part of a row picks that skin, hands it
 * to the change listener and dismisses the dialog, so there is no confirm step. The adapter's
 * currentSkin is the selection state shared by the rows and the touch handler.
 */
package com.ant.letterrip.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

public class SkinPreference extends DialogPreference {
	private SkinAdapter skinAdapter = null;

	public SkinPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		// Removing the positive button leaves a touch on a row as the only way to commit a choice.
		builder.setPositiveButton(null, null);
	}
	
	@Override
	protected View onCreateDialogView() {
		ListView dialogView = new ListView(getContext());
		// The adapter must exist before bindData runs, because bindData writes the current skin
		// into it.
		skinAdapter = new SkinAdapter(getContext());

		dialogView.setAdapter(skinAdapter);
		bindData();
		return dialogView;
	}
	
	private void bindData() {
		// Requires the preference's context to be an Activity whose application is a
		// LetterRipApplication; otherwise these casts throw ClassCastException.
		LetterRipApplication app = (LetterRipApplication)((Activity)getContext()).getApplication();
		Skin currentSkin = app.getSkin();
		skinAdapter.setCurrentSkin(currentSkin);
	}
	
	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);
		// Re-reads the current skin each time the dialog is bound, so the radio buttons reflect
		// any change made since the view was created.
		bindData();
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		super.onSetInitialValue(restore, defaultValue);
	}
	
	private class SkinAdapter extends BaseAdapter implements OnTouchListener {
		private Context ctx = null;
		/**
		 * Rows follow enum order, so a row's position equals its skin's ordinal.
		 */
		private Skin[] skins = Skin.values();
		private Skin currentSkin = null;

		public SkinAdapter(Context ctx) {
			this.ctx = ctx;
		}

		public void setCurrentSkin(Skin currentSkin) {
			this.currentSkin = currentSkin;
			this.notifyDataSetChanged();
		}
		
		public Skin getCurrentSkin() {
			return currentSkin;
		}
		
		public int getCount() {
			return skins.length;
		}

		public Object getItem(int index) {
			return skins[index];
		}

		public long getItemId(int index) {
			return index;
		}
		
		public int getViewTypeCount() {
			return 1;
		}

		public int getItemViewType(int item) {
			return 0;
		}

		/**
		 * Ids are positions in the values array, which keeps its order for the life of the
		 * adapter.
		 */
		public boolean hasStableIds() {
			return true;
		}

		/**
		 * Builds a new row on every call without reusing convertView. Each child is tagged with
		 * its position so onTouch can find the skin, and only the row whose skin equals
		 * currentSkin has its radio button checked.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			Skin skin = skins[position];
			LinearLayout ll = new LinearLayout(ctx);
			ll.setGravity(Gravity.CENTER_VERTICAL);
			ll.setBackgroundColor(Color.WHITE);
			TileView tileView = new TileView(ctx, skin.getSkinConfig());
			ViewParent tileParent = tileView.getParent();
			if (tileParent != null)
				((ViewGroup)tileParent).removeView(tileView);
			tileView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
			TextView skinLabel = new TextView(ctx);
			skinLabel.setPadding(5, 0, 0, 0);
			skinLabel.setGravity(Gravity.CENTER_VERTICAL);
			skinLabel.setTextColor(Color.BLACK);
			skinLabel.setTextSize(18);
			// Weight 1 lets the label take the width left between the tile preview and the radio
			// button.
			skinLabel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));

			RadioButton rb = new RadioButton(ctx);
			rb.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			ll.addView(tileView);
			ll.addView(skinLabel);
			ll.addView(rb);
			
			tileView.setTag(position);
			skinLabel.setTag(position);
			rb.setTag(position);
			
			tileView.setOnTouchListener(this);
			skinLabel.setOnTouchListener(this);
			rb.setOnTouchListener(this);
			
			skinLabel.setText(skin.getLabelResourceId());
			rb.setChecked(skin.equals(currentSkin));
			return ll;
		}

		/**
		 * The listener sits on each child view, so the row to highlight is the child's parent
		 * LinearLayout. Down shows the pressed state, up commits the choice, and any other action
		 * such as move or cancel restores the white background. Returning true consumes the event,
		 * so the radio button does not toggle itself; its checked state comes only from
		 * currentSkin when the row is redrawn.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			View parent = (View) v.getParent();
			if (action == MotionEvent.ACTION_DOWN) {
				parent.setBackgroundColor(Color.TRANSPARENT);
				parent.setSelected(true);
			} else if (action == MotionEvent.ACTION_UP) {
				parent.setBackgroundColor(Color.WHITE);
				parent.setSelected(false);
				// The tag set in getView is the row position; touching the fourth row, for
				// example, gives 3, which selects green.
				int skinIndex = ((Integer) v.getTag()).intValue();
				currentSkin = skins[skinIndex];
				notifyDataSetChanged();
				Dialog d = getDialog();
				// Passes the Skin constant itself, not its name, to the change listener before the
				// dialog closes.
				SkinPreference.this.callChangeListener(skinAdapter.getCurrentSkin());
				d.dismiss();
			} else {
				parent.setBackgroundColor(Color.WHITE);
				parent.setSelected(false);
			}
			return true;
		}
	}
}
