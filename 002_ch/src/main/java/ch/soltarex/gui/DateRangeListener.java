package ch.soltarex.gui;

import java.util.Date;

/**
 * Callback to handle commands that set the date range;
 */
public interface DateRangeListener
{
   /**
    * Sets the new date range and updates the view.
    * @param from start date
    * @param to end date
    * @param min min. date
    * @param max max. date
    */
   void setDateRange(Date from, Date to, Date min, Date max);

   /**
    * Asks the listener for the range that should be displayed
    * @param command command that can trigger the date range selection dialog
    */
   int handleCommand(String command);
} // end of DateRangeListener
