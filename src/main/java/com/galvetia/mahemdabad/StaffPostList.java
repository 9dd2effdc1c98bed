/*
 * Holds one staff post as Gson fills it from the server's JSON array, with read-only getters used
 * by the list adapter and the search filter; field names must match the JSON keys, and docexist
 * equal to 1 marks a post that has a document at doc_url.
 */
package com.galvetia.mahemdabad;

public class StaffPostList {

    int id;
    String name;
    String description;
    int docexist;
    String doc_url;
    String thumbnail;
    String fromuser;
    String postimageurl;
    String timestamp;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getdocexist() {
        return docexist;
    }

    public String geturl() {
        return doc_url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getfromuser() {
        return fromuser;
    }

    public String getpostimageurl() {
        return postimageurl;
    }

    public String getTimestamp() {
        return timestamp;
    }


}
