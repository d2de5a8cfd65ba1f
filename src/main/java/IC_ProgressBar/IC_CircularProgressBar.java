package IC_ProgressBar;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

/**
 * The Class IC_CircularProgressBar is an UI component which has the functionality of a circular progress bar.
 */
public class IC_CircularProgressBar extends JPanel {
	
	/** Field for simplified serialization. */ 
	private static final long serialVersionUID = 3456282354146927189L;
	
	/** Width of circle border. */
	private int barWidth = 10;
	
	/** Color of progress value. */
	private Color barColor = new Color(118, 184, 42);

	/** Min value for progress range. */
	private int min = 0;
	
	/** Max value for progress range. */
	private int max = 100;
	
	/** The value of progress. */
	private int value = 0;
	
	/** Progress rate, between 0 and 100. */
	private int progress = 0;


	/** Should progress stop automatically if progress=100%. */
	private boolean bAutoStop = true;

	/** Indicates whether the progress bar should continue to run or not. */
	private volatile boolean bRunThread = false;

	/** Value for current rotation position. */
	private int rotationValue = 0;
	
	/** Value to define the movement per step for rotation position. */
	private int rotationStep = 0;

	/** Milliseconds between two repaints of the progress. */
	private int iTimeOut = 100; 
	
	/** Description text for progress bar. */
	private String stringText = null;
	
	/** Object for increasing progress bar. */
	private MyProgressIncreaseRunnable progressIncreaseRunnable = null;
	

	/**
	 * Sets the progress color.
	 *
	 * @param newBarColor Color of progress bar.
	 */
	public void setBarColor( Color newBarColor ) {
		this.barColor = newBarColor;
	}

	/**
	 * Sets the progress width.
	 *
	 * @param newBarWidth Width of progress-value line.
	 */
	public void setBarWidth( int newBarWidth ) {
		this.barWidth = newBarWidth;
	}
	
	/**
	 * Sets the updating speed at the percentage display. The default value is 100 (a new value every 100 milliseconds).
	 * Values not greater than 1 are ignored.
	 *
	 * @param milliSecondTimeOut the new update speed
	 */
	public void setUpdateSpeed( int milliSecondTimeOut ) {
		if ( milliSecondTimeOut > 1 ) {
			iTimeOut = milliSecondTimeOut;
		}
	}

	/**
	 * Sets the step for updating progress bar rotation value. The default value is 0.
	 *
	 * @param newRotationStep Movement per step. The rotation moves fast at high values.
	 */
	public void setRotationStep( int newRotationStep ) {
		if ( newRotationStep >= 0 ) {
			this.rotationStep = newRotationStep;
		}
	}

	/**
	 * Sets the shown text, instead of the percentage value.
	 *
	 * @param text the text to be displayed.
	 */
	public void setDisplayText( String text ) {
		stringText = text;
	}

	/**
	 * Sets the autoStop value.
	 *
	 * @param bAutoStop If true, the progress bar should stop, if progress = 100%.
	 */
	public void setAutoStop( boolean bAutoStop ) {
		this.bAutoStop = bAutoStop;
	}

	/**
	 * Starts progress bar.
	 */
	public synchronized void startProgress( ) {
		setValue(min);
		
		// set thread controll value to true before the thread starts, so a stopProgress that
		// follows at once is kept
		bRunThread = true;
		
		// thread for updating progress value
		Thread t = new Thread( new Runnable( ) {
			@Override
			public void run( ) {
				// if thread controll value is true
				while ( bRunThread ) {
					try {
						// repaint the progress bar
						repaint( );

						// set rotationvalue
						rotationValue += rotationStep;

						// set thread to sleep for the value of iTimeOut
						Thread.sleep( iTimeOut );
					} catch ( InterruptedException e ) {
						// thread controll value = false
						bRunThread = false;
					}

					// if autoStop field is true
					if ( bAutoStop ){
						// check for progress value and stop progress bar if progress value = 100
						if (progress == 100)
							bRunThread = false;
					}
				}

				// repaint progress bar
				repaint( );
			}
		});
		
		// start thread
		t.start( );
	}

	/**
	 * Stops the progress bar.
	 */
	public void stopProgress( ) {
		this.bRunThread = false;
	}
	
	/**
	 * Starts increasing of progress.
	 *
	 * @param increaseUntil Progress value at which the increasing stops.
	 * @param timeOut Milliseconds between each step.
	 * @param valueStep Progress increase value.
	 */
	public synchronized void startProgressIncrease( int increaseUntil, int timeOut, int valueStep ){
		if ( this.progress < increaseUntil ){
			// an increase still running is stopped, so only the new one changes the progress
			if ( progressIncreaseRunnable != null ){
				progressIncreaseRunnable.bIncrease = false;
			}
			Thread th = new Thread( progressIncreaseRunnable = new MyProgressIncreaseRunnable( increaseUntil, timeOut, valueStep ) );
			th.start( );
		}
	}
	
	/**
	 * The Class MyProgressIncreaseRunnable updates progress value.
	 */
	@SuppressWarnings("javadoc")
	class MyProgressIncreaseRunnable implements Runnable{
		
		/** Indicates whether the progress should increase or not. */
		private volatile boolean bIncrease = false;

		/** Defines an end value for progress (normally set to 100). */
		private int increaseUntil;
		
		/** Time of break between two progress value increasing steps. */
		private int timeOut;
		
		/** Step value for a progress change. */
		private int valueStep;
		
		/**
		 * Instantiates a new my progress increase runnable.
		 *
		 * @param increaseUntil End value for the progress.
		 * @param timeOut Break time between two step values.
		 * @param valueStep Value of progress change for each step.
		 */
		public MyProgressIncreaseRunnable( int increaseUntil, int timeOut, int valueStep ){
			this.increaseUntil = increaseUntil;
			this.timeOut = timeOut;
			this.valueStep = valueStep;
		}
		
		@Override
		public void run( ) {
			try {
				bIncrease = ( getProgress( ) < increaseUntil );

				while ( bIncrease ) {

					// new value
					synchronized ( IC_CircularProgressBar.this ){
						setProgress( Math.min( getProgress( ) + valueStep, increaseUntil ) );
						bIncrease = ( getProgress( ) < increaseUntil );
					}

					Thread.sleep( timeOut );
				}
			} catch ( InterruptedException e1 ) {
				// do nothing
			}
		}
		
		/**
		 * Evaluates if more increasing progress is needed.
		 */
		public void evaluate( ) {
			bIncrease &= ( getProgress( ) < increaseUntil );
		}
	}
	
	/**
	 * Sets the min value.
	 *
	 * @param minValue New min value.
	 */
	public void setMinimum( int minValue ) {
		this.min = minValue;
		
		if ( this.min >= this.max ) {
			this.max = this.min + 1;
		}
	}
	
	/**
	 * Sets the max value.
	 *
	 * @param maxValue New max value.
	 */
	public void setMaximum( int maxValue ) {
		this.max = maxValue;
		
		if ( this.max <= this.min ) {
			this.min = this.max - 1;
		}
	}

	/**
	 * Sets the min and max value (interval values).
	 *
	 * @param minValue the min value
	 * @param maxValue the max value
	 */
	public void setIntervalValues( int minValue, int maxValue ) {
		this.min = minValue;
		this.max = maxValue;
		
		if ( this.min >= this.max ) {
			this.max = this.min + 1;
		}
	}
	
	/**
	 * Sets the progress value.
	 *
	 * @param newValue New value within the min/max range.
	 */
	public synchronized void setValue( int newValue ) {
		this.value = newValue;
		updateProgress( );
	}

	/**
	 * Returns the progress value.
	 *
	 * @return Value of progress.
	 */
	public synchronized int getValue() {
		return this.value;
	}
	
	/**
	 * Increases the progress value by one.
	 */
	public synchronized void incrementValue( ) {
		this.value++;
		updateProgress();
	}
	
	/**
	 * Sets the progress as percentage value.
	 *
	 * @param newProgressValue New percentage value.
	 */
	public synchronized void setProgress( int newProgressValue ) {
		progress = Math.max( 0, Math.min( newProgressValue, 100 ) );
		value = (int) Math.ceil( ( progress / 100.0 ) * ( max - min ) + min );
		if ( progressIncreaseRunnable != null ){
			progressIncreaseRunnable.evaluate( );
		}
	}
	
	/**
	 * Returns the progress as percentage value.
	 *
	 * @return Progress in percentage.
	 */
	public synchronized int getProgress() {
		return this.progress;
	}
	
	/**
	 * Updates progress value.
	 */
	private synchronized void updateProgress() {
		progress = Math.min( (int) (((double)(value - min) / (max - min))*100), 100);
		if ( progressIncreaseRunnable != null ){
			progressIncreaseRunnable.evaluate( );
		}
	}
	
	@Override
	public void paint( Graphics g ) {
		String text = "";
		
		super.paint( g );
	    Graphics2D g2 = (Graphics2D) g.create( );
	    
	    // set rendering hints
	    g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
	    g2.translate( getWidth( )/2, getHeight( )/2);
	    g2.rotate( Math.toRadians(270) );

	    // draw arc
	    {
		    // the inner circle is smaller than the arc by the bar width
		    Arc2D.Float arc = new Arc2D.Float( Arc2D.PIE );
		    Ellipse2D circle = new Ellipse2D.Float( 0, 0, ( getWidth( ) / 2 - barWidth ), ( getHeight( ) / 2 - barWidth ) );
		    arc.setFrameFromCenter( new Point(0, 0), new Point( getWidth( ) / 2, getHeight( ) / 2 ) );
		    circle.setFrameFromCenter( new Point( 0, 0 ), new Point( getWidth( ) / 2 - barWidth, getHeight( ) / 2 - barWidth ) );
		    
		    // set parameters for arc drawing
		    arc.setAngleStart( -rotationValue );
		    arc.setAngleExtent( -progress * 3.6 );
		    		    
		    // paint arc
		    g2.setColor( barColor );
		    g2.draw( arc );
		    g2.fill( arc );
		    
		    // paint circle
		    g2.setColor( this.getBackground( ) );
		    g2.draw( circle );
		    g2.fill( circle );
	    }
	    
	    
	    // Display the current value as a string in the middle of this object
	    g2.rotate( Math.toRadians(90) );
	    g2.setColor( barColor );
	    
	    // Set the text to be displayed
	    if ( stringText == null ){
	    	text = progress + "%";
	    }else{
	    	text = stringText;
	    }
	    
	    // calculate and set position of text
	    g2.setFont( getFont( ) );
	    FontMetrics fm = g2.getFontMetrics( );
	    Rectangle2D r = fm.getStringBounds( text, g2 );
	    int x = ( 0 - (int) r.getWidth( ) ) / 2;
	    int y = ( 0 - (int) r.getHeight( ) ) / 2 + fm.getAscent( );
	    
	    // draw the string
	    g2.drawString( text, x, y );
	    
	    // dispose the copy; the caller's graphics stays in use
	    g2.dispose( );
	}
}
