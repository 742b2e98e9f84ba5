/*
 * Loads the album list through a new VideoRepository on a background thread, then passes whatever
 * came back to the listener on the UI thread. The listener is held only as the OnTaskCompleted
 * interface, so any class that implements its callbacks can start the task.
 */
package iguide.com.farmersjournalapp.presentation.video.tasks;

import android.os.AsyncTask;

import iguide.com.farmersjournalapp.data.repositories.VideoRepository;
import iguide.com.farmersjournalapp.domain.model.pojo.AlbumPojo;

import java.util.List;

/**
 * Fetches the Vimeo albums off the main thread and hands them, or null on failure, to
 * onVimeoGetAllAlbumsCompleted.
 */
public class VimeoGetAllAlbumsTask extends AsyncTask<Void, Void, List<AlbumPojo>> {
    private final OnTaskCompleted listener;

    public VimeoGetAllAlbumsTask(OnTaskCompleted listener) {
        this.listener = listener;
    }

    @Override
    protected List<AlbumPojo> doInBackground(Void... voids) {
        try {
            return new VideoRepository().getAllAlbums();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<AlbumPojo> listOfAlbums) {
        listener.onVimeoGetAllAlbumsCompleted(listOfAlbums);
    }
}
