/*
 * Holds one assignment as Gson builds it from the server's JSON, one field per key of the same
 * name, and the list screen and its adapter read it through the getters.
 */
package com.galvetia.mahemdabad;

public class StaffAssignmentList {
    int id;
    String name, description,doc_url, thumbnail, fromuser,postimageurl,timestamp;
    /**
     * The value 1 shows the document button; any other value hides it.
     */
    int docexist ;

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
