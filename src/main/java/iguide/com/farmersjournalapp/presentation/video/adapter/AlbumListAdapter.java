/*
 * Lists video albums as rows, each with a coloured title and a horizontal inner list of that
 * album's videos. The constructor drops a fixed set of excluded names and then keeps only albums
 * whose lowercased names appear in EXPECTED_ORDER_LIST, in that list's order. Each bind sends a
 * VideoRepository request for the album id, which is taken from the last segment of the album URI.
 * When the reply arrives, a VideoListAdapter fills the row's inner RecyclerView. The context
 * captured in onCreateViewHolder is used by binding, colour lookup and the holder constructor, so
 * it must be set before any of them runs.
 */
package iguide.com.farmersjournalapp.presentation.video.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import iguide.com.farmersjournalapp.R;
import iguide.com.farmersjournalapp.data.repositories.VideoRepository;
import iguide.com.farmersjournalapp.domain.model.pojo.AlbumPojo;
import iguide.com.farmersjournalapp.domain.model.responses.VideoResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.FontFacesFactory;

public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.ViewHolder> {

    private static final String TAG = "AlbumListAdapter";
    /**
     * This list sets both the filter and the row order, so an album whose name is not listed is
     * never shown. Matching lowercases the name without trimming it.
     */
    private static final List<String> EXPECTED_ORDER_LIST = Arrays.asList("latest videos",
            "animal health", "beef", "dairy", "machinery",
            "sheep", "tillage" ,"farm buildings", "pedigree",
            "irish country living");

    private Context context;
    private List<AlbumPojo> _listOfAlbums;

    public AlbumListAdapter(final List<AlbumPojo> listOfAlbums) {
        // Removal runs before reordering. The adapter keeps its own new list, not the caller's.
        this._listOfAlbums = reorderAlbumsList(removeAlbums(listOfAlbums));
    }

    /**
     * Walks the order list in the outer loop, so albums named "Dairy", "Beef" and "Events" give
     * [Beef, Dairy] and "Events" is dropped. Two albums both named "beef" are both kept, next to
     * each other.
     */
    private List<AlbumPojo> reorderAlbumsList(final List<AlbumPojo> listOfAlbums) {
        final List<AlbumPojo> result = new ArrayList<>();

        for (String order: EXPECTED_ORDER_LIST) {
            for (AlbumPojo albumPojo: listOfAlbums) {
                if (order.equals(albumPojo.getName().toLowerCase())) {
                    result.add(albumPojo);
                }
            }
        }

        return result;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored here because binding, colour lookup and the holder constructor all read it. This
        // line runs just before the holder is built.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_video_main, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        AlbumPojo albumPojo = _listOfAlbums.get(position);
        // The display name is trimmed and upper-cased, but matching elsewhere uses the stored
        // name.
        holder.albumTitle.setText(albumPojo.getName().trim().toUpperCase());
        holder.albumTitle.setTypeface(FontFacesFactory.getTypeFace(context.getAssets(), FontFacesFactory.Font.SCHADOWBLACKBT));
        holder.albumTitle.setBackgroundColor(selectAlbumTitleBackgroundColour(albumPojo.getName()));



        // A new request runs on every bind, including rebinds after scrolling. The response is
        // applied to the holder captured here while it still shows this album.
        holder.itemView.setTag(albumPojo);
        VideoRepository videoRepository = new VideoRepository();
        try {
            // The album id is the last segment of the URI, as computed by returnAlbumId.
            Call<VideoResponse> call = videoRepository.getAllVideosFromAlbum(returnAlbumId(albumPojo.getUri()));
            call.enqueue(new Callback<VideoResponse>() {
                @Override
                public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {
                    // Compares references. A holder rebound to another album since this call
                    // started carries a different tag, so this late reply is ignored.
                    if (holder.itemView.getTag() != albumPojo) {
                        return;
                    }
                    // error responses carry no body
                    if (response.body() == null) {
                        holder.listOfVideosRecyclerView.setAdapter(new VideoListAdapter(new ArrayList<>()));
                        return;
                    }
                    holder.listOfVideosRecyclerView.setAdapter(new VideoListAdapter(response.body().getListOfVideos()));
                }

                @Override
                public void onFailure(Call<VideoResponse> call, Throwable t) {
                    // A failed call also sets an empty list, so the row's inner adapter is
                    // replaced on every outcome while the row shows this album.
                    if (holder.itemView.getTag() == albumPojo) {
                        holder.listOfVideosRecyclerView.setAdapter(new VideoListAdapter(new ArrayList<>()));
                    }
                    // String.valueOf turns a null message into the text "null" so the log call
                    // always gets a string.
                    Log.e(TAG, String.valueOf(t.getMessage()));
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the trimmed, lowercased name, and any name not listed here gets video_title_default.
     * This reads context, so it runs only after onCreateViewHolder.
     */
    private int selectAlbumTitleBackgroundColour(final String albumName) {
        switch (albumName.trim().toLowerCase()) {
            case "latest videos":
                return context.getResources().getColor(R.color.video_title_latest);
            case "animal health":
                return context.getResources().getColor(R.color.video_title_animal_health);
            case "beef":
                return context.getResources().getColor(R.color.video_title_beef);
            case "dairy":
                return context.getResources().getColor(R.color.video_title_dairy);
            case "machinery":
                return context.getResources().getColor(R.color.video_title_machinery);
            case "sheep":
                return context.getResources().getColor(R.color.video_title_sheep);
            case "tillage":
                return context.getResources().getColor(R.color.video_title_tillage);
            case "farm buildings":
                return context.getResources().getColor(R.color.video_title_farm_buildings);
            case "pedigree":
                return context.getResources().getColor(R.color.video_title_pedigree);
            case "irish country living":
                return context.getResources().getColor(R.color.video_title_irish_county_living);
            default:
                return context.getResources().getColor(R.color.video_title_default);
        }
    }

    /**
     * Compares each trimmed, upper-cased name with these exact strings, so " How to " is removed
     * but "How-To" is kept.
     */
    private List<AlbumPojo> removeAlbums(final List<AlbumPojo> listOfAlbums) {
        final String[] albumsToBeRemovedStr = {"HOW TO", "WOMEN AND AGRICULTURE - 2018", "BRILLIANT AT BASICS", "PLOUGHING 2018", "NDC QMA 2018"};
        final List<AlbumPojo> result = new ArrayList<>();
        final List<String> albumsToBeRemoved = Arrays.asList(albumsToBeRemovedStr);
        for (AlbumPojo tmp: listOfAlbums) {
            if (!(albumsToBeRemoved.contains(tmp.getName().trim().toUpperCase()))) {
                result.add(tmp);
            }
        }
        return result;
    }

    @Override
    public int getItemCount() {
        return _listOfAlbums.size();
    }

    /**
     * Returns the text after the last slash, so "/albums/123" gives "123". split drops trailing
     * empty strings, so "/albums/123/" also gives "123", and a string with no slash is returned
     * whole.
     */
    public String returnAlbumId(String uri) {
        final String[] uriArray = uri.split("/");
        return uriArray[uriArray.length - 1];
    }

    /**
     * An inner class, so its constructor can read the adapter's context, which onCreateViewHolder
     * sets just before building it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView listOfVideosRecyclerView;
        private TextView albumTitle;

        public ViewHolder(View itemView) {
            super(itemView);

            albumTitle = itemView.findViewById(R.id.albumTitleTextView);
            listOfVideosRecyclerView = itemView.findViewById(R.id.albumDetailRecyclerView);
            // The inner list scrolls sideways. It is created once per holder and kept across
            // rebinds, and only its adapter is replaced.
            listOfVideosRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            listOfVideosRecyclerView.setHasFixedSize(true);
        }
    }

}
