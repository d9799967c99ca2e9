/*
 * Serializable texts and an image URL for a page asking whether the user may be contacted, with
 * yes and no button labels.
 */
package se.vellador.pinchos.enduserclient.model;

import java.io.Serializable;

public class NKIContactUserPage implements Serializable
{
    public String title;
    public String subtitle;
    public String imageUrl;
    public String yesButton;
    public String noButton;
}
