/*
 * Models an NPS question with its answers and a feedback section whose categories hold tag values
 * and an optional text input, and turns ids into display titles. Each lookup is a linear search
 * that returns the first match by id. It gives null, not an exception, when an id is null, a part
 * is absent or nothing matches. Tag lookups go through getCategory first, so a tag id is searched
 * only within its own category, and the same tag id may recur in other categories.
 */
package se.vellador.pinchos.enduserclient.model;

import java.util.List;

public class NPSForm
{
    /**
     * No setter or constructor in this class assigns this or feedback, so every lookup must allow
     * them to be null.
     */
    private Question nps;
    private Feedback feedback;

    public Question getQuestion()
    {
        return nps;
    }

    public Feedback getFeedback()
    {
        return feedback;
    }

    /**
     * Get answer title for NPS
     * @param answerId the answer id
     * @return answer title if answer is found, otherwise null
     */
    public String getAnswerTitle(String answerId)
    {
        if (answerId != null && nps != null && nps.getAnswers() != null)
        {
            for (Question.Answer answer : nps.getAnswers())
            {
                // Calls equals on answerId, so an answer whose own id is null is skipped rather
                // than causing an error.
                if (answerId.equals(answer.getId()))
                {
                    // Reads the title field directly, which yields the same value as getTitle.
                    return answer.title;
                }
            }
        }
        return null;
    }

    /**
     * Get category title for feedback
     * @param categoryId the category id
     * @return the category title if a category is found, otherwise null
     */
    public String getCategoryTitle(String categoryId)
    {
        Feedback.Category category = getCategory(categoryId);
        return category == null ? null : category.getTitle();
    }

    private Feedback.Category getCategory(String categoryId)
    {
        if (categoryId != null && feedback != null && feedback.getCategories() != null)
        {
            // Returns the first category with a matching id, so a duplicated id hides any later
            // category with it.
            for (Feedback.Category categories : feedback.getCategories())
            {
                if (categoryId.equals(categories.getId()))
                {
                    return categories;
                }
            }
        }
        return null;
    }

    /**
     * Get feedback tag title
     * @param categoryId the category id
     * @param tagId the tag id
     * @return the tag title, or null if feedback tag is not found
     */
    public String getTagTitle(String categoryId, String tagId)
    {
        Feedback.Category.Value value = getValue(categoryId, tagId);
        return value == null ? null : value.getTitle();
    }

    private Feedback.Category.Value getValue(String categoryId, String tagId)
    {
        // tagId is checked here because it becomes the receiver of equals in the loop below.
        if (categoryId != null && tagId != null)
        {
            // Example: with category A holding values x and y and category B holding x,
            // getValue("B", "x") returns B's x, while getValue("A", "z") returns null.
            Feedback.Category category = getCategory(categoryId);
            if (category != null && category.getValues() != null)
            {
                for (Feedback.Category.Value value : category.getValues())
                {
                    if (tagId.equals(value.getId()))
                    {
                        return value;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Get placeholder for feedback text input
     * @return placeholder if text input is set, otherwise null
     */
    public String getPlaceholder()
    {
        // Null also results when textInput exists but has no placeholder, so callers can't tell
        // these two cases apart.
        return feedback != null && feedback.textInput != null ? feedback.textInput.getPlaceholder() : null;
    }

    public static class Question
    {
        String question;
        List<Answer> answers;

        public String getQuestion()
        {
            return question;
        }

        public List<Answer> getAnswers()
        {
            return answers;
        }

        /**
         * The emoji is read only through getEmoji; the title lookups in NPSForm ignore it.
         */
        public static class Answer
        {
            String id;
            String title;
            String emoji;

            public String getTitle()
            {
                return title;
            }

            public String getEmoji()
            {
                return emoji;
            }

            public String getId()
            {
                return id;
            }
        }
    }

    public static class Feedback
    {
        String title;
        /**
         * Read only through getNoSelection; none of the lookups above use it.
         */
        String noSelection;
        List<Category> categories;
        TextInput textInput;

        public String getTitle()
        {
            return title;
        }

        public String getNoSelection()
        {
            return noSelection;
        }

        public List<Category> getCategories()
        {
            return categories;
        }

        public TextInput getTextInput()
        {
            return textInput;
        }

        public static class TextInput
        {
            String placeholder;

            public String getPlaceholder()
            {
                return placeholder;
            }
        }

        public static class Category
        {
            String id;
            String title;
            List<Value> values;

            public String getId()
            {
                return id;
            }

            public String getTitle()
            {
                return title;
            }

            public List<Value> getValues()
            {
                return values;
            }

            public static class Value
            {
                String id;
                String title;

                public String getTitle()
                {
                    return title;
                }

                public String getId()
                {
                    return id;
                }
            }
        }
    }
}
