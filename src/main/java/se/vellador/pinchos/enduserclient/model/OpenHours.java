/*
 * Holds a schedule of two-string entries plus free comment lines, offering getters only, so either
 * list may be null.
 */
package se.vellador.pinchos.enduserclient.model;

import java.util.List;

/**
 * Data model for open hours
 */
public class OpenHours
{
    private List<Entry> schedule;
    private List<String> comments;

    public List<Entry> getSchedule()
    {
        return schedule;
    }

    public List<String> getComments()
    {
        return comments;
    }

    public static class Entry
    {
        /**
         * Each entry is a left and right text pair; nothing here parses them as days or times.
         */
        String left;
        String right;

        public String getLeft()
        {
            return left;
        }

        public String getRight()
        {
            return right;
        }
    }
}
