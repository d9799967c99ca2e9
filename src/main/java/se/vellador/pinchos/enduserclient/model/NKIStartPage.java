/*
 * Serializable title, subtitle and decline-rating text for the opening page of a survey.
 */
package se.vellador.pinchos.enduserclient.model;

import java.io.Serializable;

public class NKIStartPage implements Serializable
{
    public String title;
    public String subtitle;
    public String declineRatingText;
}
