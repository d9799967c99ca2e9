/*
 * Turns the time since a date into a short rough label, such as the "now" string or "~5" followed
 * by the minutes string. init creates a static instance, and getInstance returns it or null until
 * init has run. The constructor builds an ordered list of intervals over seconds. fuzzyTimeStamp
 * returns the value of the first interval that contains the delta.
 */
package se.vellador.pinchos.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import se.vellador.pinchos.R;

public class FuzzyTimeLogic {

    private static FuzzyTimeLogic instance;

    public static FuzzyTimeLogic init(Context context) {
        instance = new FuzzyTimeLogic(context);
        return instance;
    }

    public static FuzzyTimeLogic getInstance() {
        return instance;
    }

    //Strings..
    private String now;
    /**
     * This string is appended directly after the number, so any spacing must come from the
     * resource string.
     */
    private String minutes;

    private List<FuzzyTimeInterval> intervals;

    public FuzzyTimeLogic(Context context){
        this.now = context.getString(R.string.now);
        this.minutes = context.getString(R.string.minutes);

        intervals = new ArrayList<>();
        // Intervals are checked in list order, and neighbouring closed ranges share their
        // endpoints, so the earlier range wins: 30 s gives now and 120 s gives ~1. A negative
        // delta, from a date in the future, gives a single space.
        intervals.add(new OpenInterval(OpenInterval.LESS_THAN, 0, " "));
        intervals.add(new ClosedInterval(0, 30, now));
        intervals.add(new ClosedInterval(30, 120, fuzzy(1)));
        intervals.add(new ClosedInterval(120, 300, fuzzy(5)));
        intervals.add(new ClosedInterval(300, 600, fuzzy(10)));
        intervals.add(new ClosedInterval(600, 1000, fuzzy(15)));
        intervals.add(new ClosedInterval(1000, 1500, fuzzy(20)));
        // 60 * 40 = 2400 seconds, so every delta from 1500 s up to exactly 2400 s shows ~30, and
        // only deltas above 2400 s show >30.
        intervals.add(new ClosedInterval(1500, 60 * 40 , fuzzy(30)));
        intervals.add(new OpenInterval(OpenInterval.GREATER_THAN, 60 * 40, ">30" + minutes));
    }

    private String fuzzy(int f){
        return "~"+f + minutes;
    }

    public String fuzzyTimeStampSinceNow(Date date){
        long currentTime = new Date().getTime();
        long then = date.getTime();
        // Integer division truncates toward zero, so 29999 ms gives 29 s, and a date 500 ms in the
        // future still gives 0, which maps to now.
        long deltaSeconds = (currentTime - then) / 1000;

        return fuzzyTimeStamp(deltaSeconds);
    }

    private String fuzzyTimeStamp(long seconds){
        for(FuzzyTimeInterval i : intervals){
            if(i.inRange(seconds)){
                return i.getValue();
            }
        }
        return ">30" + minutes;
    }

    private interface FuzzyTimeInterval {
        boolean inRange(long t);
        String getValue();
    }

    // An open interval: < X
    private class OpenInterval implements FuzzyTimeInterval {
        public final static int GREATER_THAN = 0;
        public final static int LESS_THAN = 1;
        public final static int GREATER_OR_EQUAL_THAN = 2;
        public final static int LESS_OR_EQUAL_THAN = 3;

        private int op;
        private long num;
        private String val;

        public OpenInterval(int op, long num, String val) {
            this.op = op;
            this.num = num;
            this.val = val;
        }

        /**
         * op chooses the comparison against num; an op outside the four constants makes the
         * interval never match.
         */
        public boolean inRange(long t) {
            switch (op) {
                case GREATER_THAN: {
                    return t > num;
                }
                case LESS_THAN: {
                    return t < num;
                }
                case GREATER_OR_EQUAL_THAN: {
                    return t >= num;
                }
                case LESS_OR_EQUAL_THAN: {
                    return t <= num;
                }
                default: {
                    return false;
                }
            }
        }

        public String getValue() {
            return val;
        }
    }

    // A closed interval: start <= X <= end
    private class ClosedInterval implements FuzzyTimeInterval {
        private long start;
        private long end;
        String value;

        public ClosedInterval(long start, long end, String value) {
            this.start = start;
            this.end = end;
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public boolean inRange(long t) {
            return t >= start && t <= end;
        }
    }
}
