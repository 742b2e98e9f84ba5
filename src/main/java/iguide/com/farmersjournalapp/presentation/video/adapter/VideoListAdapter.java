/*
 * Shows one album's videos as cards, each with a title and a preview picture loaded by Picasso.
 * Tapping a card starts VideoPlayerActivity with the video's SD file link under INTENT_VIDEO_URI.
 * The constructor keeps the given list by reference, and it must not be null because getItemCount
 * reads its size.
 */
package iguide.com.farmersjournalapp.presentation.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import iguide.com.farmersjournalapp.R;
import iguide.com.farmersjournalapp.domain.model.pojo.SizesPojo;
import iguide.com.farmersjournalapp.domain.model.pojo.VideoPojo;
import iguide.com.farmersjournalapp.presentation.video.activities.VideoPlayerActivity;

import java.util.List;

import util.FontFacesFactory;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {

    private Context context;
    private List<VideoPojo> listOfVideos;

    public VideoListAdapter(final List<VideoPojo> listOfVideos) {
        this.listOfVideos = listOfVideos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here for fonts, Picasso loads and starting the player, so binding must follow
        // creation.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_video_inner_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final VideoPojo videoPojo = listOfVideos.get(position);
        holder.videoTitle.setText(videoPojo.getName());
        holder.videoTitle.setTypeface(FontFacesFactory.getTypeFace(context.getAssets(), FontFacesFactory.Font.ROBOTO_REGULAR));

        // The sizes list must hold at least one entry, because an empty list makes get(0) throw.
        final List<SizesPojo> sizes = videoPojo.getPictures().getSizes();
        // Takes the third size from the end, e.g. index 3 when there are 6. A video with fewer
        // than three sizes takes its first.
        final String link = sizes.get(Math.max(sizes.size() - 3, 0)).getLink();
        // Picasso cancels an earlier load into the same ImageView when a new one starts, so a
        // recycled card doesn't end up with another video's picture.
        Picasso.with(context).load(link).into(holder.videoPreviewImageView);

        holder.mainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(context, VideoPlayerActivity.class);
                // Only the link string is passed, and VideoPlayerActivity parses it back into a
                // Uri.
                intent.putExtra(VideoPlayerActivity.INTENT_VIDEO_URI, videoPojo.getSDFile().getLink());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listOfVideos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView videoTitle;
        private ImageView videoPreviewImageView;
        private CardView mainContainer;

        public ViewHolder(View itemView) {
            super(itemView);

            videoTitle = itemView.findViewById(R.id.videoTitleTextView);
            videoPreviewImageView = itemView.findViewById(R.id.videoPreviewImageView);
            mainContainer = itemView.findViewById(R.id.mainContainerCardView);
        }
    }
}
