/*
 * Plain record of one quiz. getName returns quiz_name and getsubject returns quiz_subject, while
 * the plain subject field has no getter.
 */
package com.galvetia.mahemdabad;

public class QuizList {
    int id;
    String quiz_name,description,timestamp,quiz_subject,subject;

    public QuizList() {
    }
    public int getId() {
        return id;
    }
    public String getName() {
        return quiz_name;
    }
    public String getDescription() {
        return description;
    }
    public String getsubject() {
        return quiz_subject;
    }
    public String getTimestamp() {
        return timestamp;
    }



}
