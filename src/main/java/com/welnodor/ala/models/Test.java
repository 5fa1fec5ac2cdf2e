/*
 * Carries one quiz question: the question with image and audio strings, four choice texts, two
 * answer strings, a help text and the owning category id. All fields have plain accessors and no
 * checks.
 */
package com.welnodor.ala.models;

/**
 * A quiz question of the test table; answers hold the number ("1" to "4") of the right choice.
 */
public class Test {
    private int id;
    private String question;
    private String image;
    private String audio;
    /**
     * Held as text: answer "3" names choise3, so it is the string "3", not the int 3, that has to
     * match.
     */
    private String answer;
    /**
     * A second answer in the same form, null when unset.
     */
    private String answer2;
    private String help;
    private String choise1;
    private String choise2;
    private String choise3;
    private String choise4;
    /**
     * The id of the category the question belongs to, 0 until set.
     */
    private int categeryId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswer2() {
        return answer2;
    }

    public void setAnswer2(String answer2) {
        this.answer2 = answer2;
    }

    public String getHelp() {
        return help;
    }

    public void setHelp(String help) {
        this.help = help;
    }

    public String getChoise1() {
        return choise1;
    }

    public void setChoise1(String choise1) {
        this.choise1 = choise1;
    }

    public String getChoise2() {
        return choise2;
    }

    public void setChoise2(String choise2) {
        this.choise2 = choise2;
    }

    public String getChoise3() {
        return choise3;
    }

    public void setChoise3(String choise3) {
        this.choise3 = choise3;
    }

    public String getChoise4() {
        return choise4;
    }

    public void setChoise4(String choise4) {
        this.choise4 = choise4;
    }

    public int getCategeryId() {
        return categeryId;
    }

    public void setCategeryId(int categeryId) {
        this.categeryId = categeryId;
    }
}
