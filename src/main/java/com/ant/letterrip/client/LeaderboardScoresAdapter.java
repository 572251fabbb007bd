/*
 * Feeds the online leaderboard to a ListView as a fixed 25 rows, padding positions without a
 * downloaded score with blank rows. reset empties the scores and, when the application has a cloud
 * client, requests leaderboard XML on a background thread. It then parses the XML on the UI thread
 * into Score objects and notifies the list; without a client it only shows a toast. Rows are
 * built, highlighted and sized as in the local high-score adapter, except that points are shown as
 * a bare number.
 */
package com.ant.letterrip.client;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.common.client.AnthrologicalApplication;
import com.ant.common.util.AppEngineClient;
import com.ant.common.util.Response;
import com.ant.letterrip.model.Score;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LeaderboardScoresAdapter extends BaseAdapter {
	/**
	 * Created once and only changed in place by reset and the parser, never replaced.
	 */
	private List<Score> highScores = new ArrayList<Score>();
    private Activity activity = null;
    private DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.SHORT);
    private GradientDrawable newHighScoreDrawable = null;
    /**
     * getCount always returns this, so 25 rows show and scores past the 25th are never displayed.
     */
    private int maxHighScores = 25;
    private int scoreIndexToHighlight = -1;
    private Score blankScore = new Score("", -1, 0);
    public LeaderboardScoresAdapter(Activity activity) {
    	this.activity = activity;
    	
    	
    	newHighScoreDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.WHITE, Color.rgb(240, 240, 240)});
    	newHighScoreDrawable.setShape(GradientDrawable.RECTANGLE);
    	newHighScoreDrawable.setCornerRadius(3);
    	newHighScoreDrawable.setAlpha(255);
    	
    	reset();
    }
    
    public LeaderboardScoresAdapter(Activity activity, int scoreIndexToHighlight) {
    	this(activity);
    	this.scoreIndexToHighlight = scoreIndexToHighlight;
    }
    
    public void reset() {
    	// Emptied first, so rows drawn before the fetch finishes are blank.
    	highScores.clear();
			    	
    	AnthrologicalApplication app = (AnthrologicalApplication) activity.getApplication();
    	AppEngineClient aec = app.getCloudClient();
    	if (aec != null) {
    		Toast t = Toast.makeText(activity, "Loading leaderboard scores...", Toast.LENGTH_SHORT);
    		t.show();
    		
    		// Only the request runs in doInBackground, off the UI thread; parsing and adding to
    		// highScores happen in onPostExecute on the UI thread, the same thread the ListView
    		// reads the adapter from.
    		AsyncTask<Void, Void, Response> getTask = new AsyncTask<Void, Void, Response>() {

    			@Override 
	    		protected Response doInBackground(Void... params) {             
	    			Response response = null;
	    			
	    			AppEngineClient aec = ((AnthrologicalApplication)activity.getApplication()).getCloudClient();
	    			try {
	    				// The request carries one appId header with a single value.
	    				Map<String, List<String>> headers = new HashMap<String, List<String>>();
	    				List<String> values = new ArrayList<String>();
	    				values.add("YOUR_APP_ID");
	    				headers.put("appId", values);
	    				// If the URL constructor throws, response stays null and onPostExecute
	    				// does nothing.
	    				response = aec.get(new URL("https://leaderboard.example/scores"), headers);
	    			} catch (MalformedURLException mue) {
	    			}
	    			return response;
	    		}

	    		@Override
	    		protected void onPostExecute(Response response) {
					if (response != null) {
						String xmlResponse = new String(response.body);
						if (xmlResponse != null) {
					    	XmlPullParserFactory factory;
					    	try {
								factory = XmlPullParserFactory.newInstance();
						    	XmlPullParser xpp = factory.newPullParser();
						    	xpp.setInput(new StringReader (xmlResponse));

						    	// These hold the attributes of the latest score start tag until
						    	// its end tag adds the Score.
						    	String userId = null;
						    	int score = 0;
						    	long submitTimestamp = 0;
						    	
						    	int eventType = xpp.getEventType();
						    	// next() runs before the switch, so the initial START_DOCUMENT
						    	// event is skipped and the loop stops once END_DOCUMENT is read.
						    	while (eventType != XmlPullParser.END_DOCUMENT) {
						    		eventType = xpp.next();
						    		switch (eventType) {
						    		case XmlPullParser.START_TAG:
						    			String elementName = xpp.getName();
						    			if ("leaderboard".equals(elementName)) {
						    				xpp.getAttributeValue(null, "label");
						    			}
						    			else if ("score".equals(elementName)) {
						    				userId = xpp.getAttributeValue(null, "userId");
						    				// Everything from the first gmail.com suffix on is
						    				// dropped, so only the part before it is shown; ids
						    				// without the suffix stay whole.
						    				int i = userId.indexOf("@gmail.com");
						    				if (i != -1) {
						    					userId = userId.substring(0, i);
						    				}
						    				// parseInt and parseLong throw NumberFormatException
						    				// on a missing or non-numeric attribute, which the
						    				// catches below do not cover.
						    				score = Integer.parseInt(xpp.getAttributeValue(null, "score"));
						    				submitTimestamp = Long.parseLong(xpp.getAttributeValue(null, "submitTimestamp"));
						    			}
						    			break;
						    			
						    		case XmlPullParser.END_TAG:
						    			elementName = xpp.getName();
						    			if ("leaderboard".equals(elementName)) {
						    			}
						    			else if ("score".equals(elementName)) {
						    				// A Score is added only at its end tag, from the
						    				// values captured at its start tag, so rows follow
						    				// document order.
						    				highScores.add(new Score(userId, score, submitTimestamp));
						    			}
						    			break;
						    		}
						    	}
					    	} catch (IOException e) {
							} catch (XmlPullParserException e) {
							}
							// Runs after parsing even when an I/O or parser exception stopped it,
							// so scores added before the failure still show.
							notifyDataSetChanged();
						}
					}
	    		}
    		};
    		getTask.execute();
		}
    	else {
    		// Without a cloud client the list holds no scores and every row stays blank.
    		Toast t = Toast.makeText(activity, "Leaderboard scores only available when connected to the cloud", Toast.LENGTH_SHORT);
    		t.show();
    	}
    }

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {
		return maxHighScores;
	}

	@Override
	public Object getItem(int position) {
		Score score = null;
		if (position < highScores.size()) {
			score = highScores.get(position);
		}
		else {
			score = blankScore;
		}
		return score;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int item) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	
	public static void sizeRowBasedOnParent(ViewGroup parent, LinearLayout row) {
		// Same split as the local adapter: an inner width of 325 leaves 300 after the 25-pixel
		// place column, giving name 120, score 90 and date 325-(25+120+90) = 90.
		if (parent.getWidth() != 0) {
			int parentWidth = parent.getWidth() - (parent.getPaddingLeft() + parent.getPaddingRight());
			int placeValueColumnWidth = 25;
			int remainingParentWidth = (parentWidth-placeValueColumnWidth);
			int nameColumnWidth = ((remainingParentWidth) * 40) / 100;
			int scoreColumnWidth = ((remainingParentWidth) * 30) / 100;
			int dateColumnWidth = (parentWidth - (placeValueColumnWidth + nameColumnWidth + scoreColumnWidth));
			
			TextView placeValueView = (TextView) row.findViewById(R.id.highScorePlaceValue);
			placeValueView.setWidth(placeValueColumnWidth);
			TextView nameView = (TextView) row.findViewById(R.id.highScorePlayerName);
			nameView.setWidth(nameColumnWidth);
	        TextView valueView = (TextView) row.findViewById(R.id.highScoreValue);
	        valueView.setWidth(scoreColumnWidth);
	        TextView dateView = (TextView) row.findViewById(R.id.highScoreDate);
	        dateView.setWidth(dateColumnWidth);
		}
	}

 	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
 		// True for all positions until the fetch has added scores, since size()-1 is -1 for an
 		// empty list.
 		boolean isBlankScore = position > highScores.size()-1;
 		
		LinearLayout row = null;
	    if (convertView != null) {
	        row = (LinearLayout) convertView;
	    } else {
	        row = new LinearLayout(activity);
	    	activity.getLayoutInflater().inflate(R.layout.highscorelistitem, row, true);
	    }
	    
	    Score hs = isBlankScore ? blankScore : highScores.get(position);
	    // scoreIndexToHighlight is set only by the two-argument constructor; blank rows never get
	    // the gradient.
	    if (position == scoreIndexToHighlight && hs != blankScore) {
	    	row.setBackgroundDrawable(newHighScoreDrawable);
	    }
	    else {
	    	row.setBackgroundDrawable(null);
	    	row.setBackgroundColor(Color.LTGRAY);
	    }
	    
	    TextView placeValueView = (TextView) row.findViewById(R.id.highScorePlaceValue);
	    placeValueView.setText(Integer.toString(position+1));
	    
	    TextView nameView = (TextView) row.findViewById(R.id.highScorePlayerName);
	    nameView.setText(hs == blankScore ? "" : hs.getName());
	    
        TextView valueView = (TextView) row.findViewById(R.id.highScoreValue);
        // The score is shown as a bare number, without the points suffix the local table adds.
        valueView.setText(hs == blankScore ? "" : Integer.toString(hs.getScore()));
        
        TextView dateView = (TextView) row.findViewById(R.id.highScoreDate);
        dateView.setText(hs == blankScore ? "" : dateFormatter.format(new Date(hs.getDateMillis())));
        
        sizeRowBasedOnParent(parent, row);
        // set header also...
        LinearLayout header = (LinearLayout) activity.findViewById(R.id.leaderboardScoresListHeader);
        // header columns are sized against the scores list, not the header's own parent
        sizeRowBasedOnParent(parent, header);
        
		return row;
	}
}
