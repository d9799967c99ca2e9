/*
 * Serializable title, subtitle and input placeholder for a free-text message page.
 */
package se.vellador.pinchos.enduserclient.model;

import java.io.Serializable;

public class NKIUserMessagePage implements Serializable
{
    public String title;
    public String subtitle;
    public String placeholder;
}
