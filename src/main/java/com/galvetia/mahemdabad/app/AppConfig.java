package com.galvetia.mahemdabad.app;

/**
 * Addresses of the school server. Every URL hangs off one base address, which by default is the
 * stand-in server on this machine (stubs/server). The system property "school.server" points the
 * app at another one, for example a test's own server; it is read once, when this class loads.
 */
public class AppConfig {

    private static final String SERVER = System.getProperty("school.server", "http://localhost:8181/");

    // lists of the user's items, filtered by "?userid="
    public static final String PaperapiUrl = SERVER + "questionpapers";
    public static final String StaffPostapiUrl = SERVER + "staffposts";
    public static final String StaffAssignmentapiUrl = SERVER + "staffassignments";
    public static final String QuizapiUrl = SERVER + "quizzes";
    public static final String User_profileapiUrl = SERVER + "profile";

    // deletes a post ("postid", "deletepost") or an assignment ("assignid", "deleteassignment")
    public static final String deleteapiUrl = SERVER + "delete";

    // choices on the create screens
    public static final String URL_FETCH_CLASSES = SERVER + "classes";
    public static final String URL_FETCH_SUBJECTS = SERVER + "subjects";
    public static final String URL_FETCH_LECTURES = SERVER + "lectures";
    public static final String URL_FETCH_STUDENT = SERVER + "students";

    // form posts and file uploads
    public static final String ADD_ASSIGNMENT = SERVER + "addassignment";
    public static final String ADD_ATTENDANCE = SERVER + "addattendance";
    public static final String ADD_STUDY_MATERIAL = SERVER + "addstudymaterial";
    public static final String SEND_STUDENT_MESSAGE = SERVER + "sendstudentmessage";
}
