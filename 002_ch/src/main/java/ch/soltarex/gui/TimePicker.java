/*
 * Lets the user pick a time of day in a dialog, stepping the hour by one and the minutes by a set
 * step. One shared instance is built when the class loads. open sets the start time, rounds its
 * minutes to the step, and hands the panel to the default Dialog2 host. adjustTime, reachable from
 * outside only through forwardEvent, changes the Calendar per navigation button and redraws the
 * label. handleCommand stores the result on OK, clears it on delete, and closes the host.
 */
package ch.soltarex.gui;

import ch.soltarex.ConfigKeys;
import ch.soltarex.util.mcUtilLocale;

import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * Picker panel for choosing a time of day in steps of a given number of minutes.
*/
class TimePicker extends RecordPanel implements CommandHandler {
    private static TimePicker instance;
    private Calendar calendar;
    private Dialog2 host;
    private Listener listener;
    /**
     * Minutes per step; open stores it without its sign, which goes to reversed.
     */
    private int timeDelta;
    /**
     * Flag for negative intervals.
    */
    private boolean reversed;
    /**
     * Navigation buttons.
    */
    private NaviButton[] navButtons;
    /**
     *  Time Label.
    */
    private Label timeLabel;

    static {
        TimePicker.instance = new TimePicker();
        TimePicker.instance.disposed = true;
    }

    /**
     * Returns the shared instance.
    */
    public static TimePicker getInstance() {
        return TimePicker.instance;
    }

    /**
     * Constructs a new instance of this class.
    */
    private TimePicker() {
        super(null, null, 1, 3);
        calendar = Calendar.getInstance();
        setMaxWidth(240);
        host = Dialog2.getDefault();
        commandNames = Dialog2.okCancelDeleteCommands;
        listener = new EventForwarder(this);
        // Buttons 0 and 3 step the hour up and down, 1 and 4 step the minutes, and 2 jumps
        // forward; see adjustTime. Blank labels fill the cells between them.
        navButtons = new NaviButton[5];
        navButtons[0] = createNaviButton(SWT.UP);
        Label label = new Label(content, 0);
        label.setBackground(Colors.bodyBackColor);
        label.setText("");
        label.setLayoutData(new GridData(1040));
        navButtons[1] = createNaviButton(SWT.UP);
        label = new Label(content, 0);
        label.setText("");
        label.setLayoutData(new GridData(1040));
        timeLabel = new Label(content, 0);
        timeLabel.setFont(Colors.numberFont);
        timeLabel.setAlignment(16777216);
        GridData data = new GridData(768);
        GC gc = new GC(timeLabel);
        // Width is measured for 23:59:59 in locale form, so the label keeps one width as the time
        // changes.
        data.widthHint = gc.textExtent(mcUtilLocale.getTimeTransfer2Locale("235959")).x;
        gc.dispose();
        timeLabel.setLayoutData(data);
        timeLabel.setBackground(Colors.bodyBackColor);
        navButtons[2] = createNaviButton(SWT.RIGHT);
        navButtons[3] = createNaviButton(SWT.DOWN);
        label = new Label(content, 0);
        label.setText("");
        label.setLayoutData(new GridData(1040));
        navButtons[4] = createNaviButton(SWT.DOWN);
    }

    public void open(String title, String val, int delta) {
        this.title = title;
        // A 14-character value keeps only its last six characters as the fallback result; the
        // Calendar below is still parsed from the full value.
        if (val.length() == 14) {
            result = val.substring(8, 14);
        } else {
            result = val;
        }
        if (delta == 0) {
            timeDelta = MainFrame.instance.getIntSetting("timedelta", ConfigKeys.TimeDeltaValue);
        }
        else {
            timeDelta = delta;
        }
        // A negative step is remembered in reversed and used by its size: -10 becomes 10.
        if (timeDelta < 0) {
            reversed = true;
            timeDelta = Math.abs(timeDelta);
        }
        calendar.setTime(((val.length() > 0) ? mcUtilLocale.getTimeTransfer2Date(val) : mcUtilLocale.getCurrentDate()));
        // round the minute to the nearest multiple of the step
        int minute = calendar.get(Calendar.MINUTE);
        int rest = minute % timeDelta;
        if (rest != 0) {
            int newMinute = minute / timeDelta * timeDelta;
            // The half-step is rounded up: (15 + 1) / 2 = 8 for a step of 15, so minute 37 (rest
            // 7) becomes 30 and 38 (rest 8) becomes 45. Minute 53 gives 60, which the lenient
            // Calendar carries into the next hour.
            if (newMinute >= 0 && rest >= (timeDelta + timeDelta % 2) / 2) {
                newMinute += timeDelta;
            }
            else if (newMinute < 0 && -rest >= (timeDelta + timeDelta % 2) / 2) {
                newMinute -= timeDelta;
            }
            calendar.set(Calendar.MINUTE, newMinute);
        }
        updateTimeLabel();
        host.open(this);
    }

    public int handleCommand(String command) {
        this.command = command;
        // Only OK writes the picked time; any command other than CmdDel leaves result as open set
        // it. The host closes in every case.
        if (command.equals("CmdOkx")) {
            result = mcUtilLocale.getTimeDate2Transfer(calendar.getTime());
        }
        else if (command.equals("CmdDel")) {
            result = "";
        }
        host.close();
        return 0;
    }

    /**
     * Erstellt einen neue Navi Button fuer das Control
     *
     * @param style Stylemaske
    */
    private NaviButton createNaviButton(int style) {
        NaviButton button;
        if (style == SWT.UP) {
            button = new NaviButton(this, "NaviUp");
        }
        else if (style == SWT.DOWN) {
            button = new NaviButton(this, "NaviDown");
        }
        else   {
            button = new NaviButton(this, "NaviRight");
        }
        // Selection events of every button go to the one listener created in the constructor.
        button.toolItem.addListener(SWT.Selection, listener);
        return button;
    }

    /**
     * Refresh the TimeLabel
    */
    private void updateTimeLabel() {
        timeLabel.setText(mcUtilLocale.getTimeDate2Locale(calendar.getTime()));
    }

    /**
     * Increment/Decrement the Time
     *
     * @param    event.
    */
    private void adjustTime(Event event) {
        // The day is read first and set back at the end: on the 10th, 23:30 plus one hour rolls to
        // the 11th and is set back to 00:30 on the 10th.
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (event.widget == navButtons[0].toolItem) {
            calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 1);
        }
        else if (event.widget == navButtons[1].toolItem) {
            int minute = calendar.get(Calendar.MINUTE) + timeDelta;
            // Minute steps wrap within the hour: 50 plus 15 gives 5, with the hour unchanged.
            if (minute > 59) {
                minute -= 60;
            }
            calendar.set(Calendar.MINUTE, minute);
        }
        else if (event.widget == navButtons[2].toolItem) {
            int minute;
            // For steps 1, 3, 5 and 15 this button jumps to the next quarter hour: 37 + 15 = 52,
            // minus 52 % 15 = 7, gives 45; 50 gives 0.
            if ((timeDelta == 1) || (timeDelta == 3) || (timeDelta == 5) || (timeDelta == 15))
            {
                minute = calendar.get(Calendar.MINUTE) + 15;
                minute -= minute % 15;
            }
            else
            {
                minute = calendar.get(Calendar.MINUTE) + timeDelta;
            }
            if (minute > 59) {
                minute -= 60;
            }
            calendar.set(Calendar.MINUTE, minute);
        }
        else if (event.widget == navButtons[3].toolItem) {
            calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) - 1);
        }
        else if (event.widget == navButtons[4].toolItem) {
            int minute = calendar.get(Calendar.MINUTE) - timeDelta;
            if (minute < 0) {
                minute += 60;
            }
            calendar.set(Calendar.MINUTE, minute);
        }
        calendar.set(Calendar.DAY_OF_MONTH, day);
        updateTimeLabel();
    }

    static void forwardEvent(TimePicker timePicker, Event event) {
        timePicker.adjustTime(event);
    }
}
