package se.vellador.pinchos.event;

import android.view.View;

import se.vellador.pinchos.enduserclient.model.GoldenTicket;

/**
 * Request to show a golden ticket. It carries the ticket model and the View that displayed its
 * image. Both fields are package-visible and set only by the constructor.
 */
public class ShowGoldenTicketEvent {
    GoldenTicket goldenTicket;
    View imageView;

    public ShowGoldenTicketEvent(GoldenTicket goldenTicket, View imageView) {
        this.goldenTicket = goldenTicket;
        this.imageView = imageView;
    }

    public GoldenTicket getGoldenTicket() {
        return goldenTicket;
    }

    public View getImageView() {
        return imageView;
    }
}
