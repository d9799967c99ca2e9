/*
 * Serializable root that bundles a survey's version, type, contact-screen flag and its four page
 * objects, all in public fields that may be null.
 */
package se.vellador.pinchos.enduserclient.model;

import java.io.Serializable;

public class NKISurvey implements Serializable
{
    public boolean showContactScreen;
    public String version;
    public String type;
    public NKIStartPage startPage;
    public NKIFeedbackCategoriesPage feedbackCategoriesPage;
    public NKIUserMessagePage userMessagePage;
    public NKIContactUserPage contactUserPage;
}
