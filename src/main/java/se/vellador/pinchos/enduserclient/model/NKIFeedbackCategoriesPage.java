/*
 * Serializable page with a title, a subtitle and a list of feedback categories, each holding an
 * id, a title and an image URL, all in public fields.
 */
package se.vellador.pinchos.enduserclient.model;

import java.io.Serializable;
import java.util.List;

public class NKIFeedbackCategoriesPage implements Serializable
{
    public String title;
    public String subtitle;
    public List<NKICategory> feedbackCategories;

    public static class NKICategory implements Serializable
    {
        public String id;
        public String title;
        public String imageUrl;
    }
}
