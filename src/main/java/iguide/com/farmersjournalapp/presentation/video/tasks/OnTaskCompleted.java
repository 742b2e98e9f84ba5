package iguide.com.farmersjournalapp.presentation.video.tasks;

import iguide.com.farmersjournalapp.domain.model.pojo.AlbumPojo;

import java.util.List;

/**
 * Receives the results of the video screen's background tasks on the UI thread.
 */
public interface OnTaskCompleted {

    /** The body of the digital-access check, or "" when it failed. */
    void onFJGetDigitalAccessTask(String result);

    /** The Vimeo albums, or null when they could not be fetched. */
    void onVimeoGetAllAlbumsCompleted(List<AlbumPojo> listOfAlbums);
}
