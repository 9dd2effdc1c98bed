package net.gotev.uploadservice;

/**
 * Stand-in for net.gotev:uploadservice's notification settings, which no registry here serves.
 * The stand-in upload shows no notification, so there is nothing to set.
 */
public class UploadNotificationConfig {
}
