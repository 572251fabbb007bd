package com.ant.common.client;

import android.app.Activity;
import android.os.Bundle;

import com.ant.common.util.Dictionary;
import com.ant.common.util.ProgressEvent;
import com.ant.common.util.ProgressListener;

public class LogoActivity extends Activity implements ProgressListener
{
  private static final long LOGO_ACTIVITY_SHOW_TIME_MILLIS = 2000;

  private AnthrologicalApplication app = null;
  private long createTimeMillis = 0;
  private Runnable clearBackground = null;

  @Override
  protected void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
    setContentView( R.layout.logoscreen );
    app = (AnthrologicalApplication) getApplication();
    Dictionary dictionary = app.getDictionary();
    // An already loaded dictionary skips the logo at once; otherwise only a report of 100 percent
    // finishes it.
    if ( !dictionary.isLoaded() ) dictionary.addProgressListener( this );
    else finish();
    createTimeMillis = System.currentTimeMillis();
  }

  /*
   * Clears the background shortly after the activity is paused.
   */
  @Override
  public void onPause()
  {
    super.onPause();
    clearBackground = new Runnable()
    {
      public void run()
      {
        findViewById( R.id.contentView ).setBackgroundDrawable( null );
      }
    };
    findViewById( R.id.contentView ).postDelayed( clearBackground, 500 );
  }

  @Override
  public void onResume()
  {
    // Restored on every resume because onPause clears it 500 ms after pausing; a clear still
    // pending from a short pause is dropped.
    findViewById( R.id.contentView ).removeCallbacks( clearBackground );
    findViewById( R.id.contentView ).setBackgroundResource( R.drawable.anthro_logo );
    super.onResume();
  }

  @Override
  protected void onDestroy()
  {
    // A logo left before loading finished stops listening, so the dictionary lets it go.
    app.getDictionary().removeProgressListener( this );
    super.onDestroy();
  }

  public void progressChanged( ProgressEvent e )
  {
    if ( e.getPercent() == 100 )
    {
      app.getDictionary().removeProgressListener( this );
      Runnable r = new Runnable()
      {

        public void run()
        {
          finish();
        }
      };

      /*
       * Keep the LogoActivity on the screen until at least
       * LOGO_ACTIVITY_SHOW_TIME_MILLIS milliseconds have elapsed
       * since it was created, then finish this activity.
       */
      long currentTimeMillis = System.currentTimeMillis();
      long deltaTimeMillis = currentTimeMillis - createTimeMillis;
      // Example: loading done 500 ms after creation leaves 1500 ms to wait; 2000 ms or more gives
      // zero or less, so no wait.
      long timeRemaining = LOGO_ACTIVITY_SHOW_TIME_MILLIS - deltaTimeMillis;
      if ( timeRemaining > 0L )
      {
        try
        {
          Thread.sleep( timeRemaining );
        }
        catch ( InterruptedException ex )
        {

        }
      }
      // Whatever thread reports progress, finish runs on the UI thread; the sleep above blocks the
      // reporting thread.
      runOnUiThread( r );
    }
  }
}
