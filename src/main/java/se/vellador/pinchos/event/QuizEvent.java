/*
 * Carries the address of a quiz to open, readable through getQuizUrl.
 */
package se.vellador.pinchos.event;

public class QuizEvent {
    String quizUrl;
    public QuizEvent(String quizUrl) {
        this.quizUrl = quizUrl;
    }

    public String getQuizUrl() {
        return quizUrl;
    }
}
