/*
 * Plain record that Gson fills from the question-paper JSON by field name. geturl returns doc_url,
 * and getdocexist returns the flag the adapter compares with 1 to show the document button.
 */
package com.galvetia.mahemdabad;

public class QuestionPaperList {
    int id;
    String name,description,timestamp,fromuser,thumbnail;
    int docexist;
    String doc_url;
    public QuestionPaperList() {
    }
    public int getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public String getDescription() {
        return description;
    }
    public String geturl() {
        return doc_url;
    }
    public int getdocexist() {
        return docexist;
    }
    public String getThumbnail() {
        return thumbnail;
    }
    public String getfromuser(){return fromuser;}

    public String getTimestamp() {
        return timestamp;
    }



}
