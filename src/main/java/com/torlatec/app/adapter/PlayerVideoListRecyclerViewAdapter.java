package com.torlatec.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlatec.app.activities.PlayerAppCompatActivity;
import com.torlatec.app.activities.R;
import com.torlatec.app.domain.VideoDTO;

import java.io.InputStream;
import java.io.Serializable;
import java.util.List;

import org.springframework.core.io.Resource;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

import pl.droidsonroids.gif.GifImageView;

/**
 * Binds each VideoDTO into an item_video row. The row whose sequence number equals sequenceId gets
 * the Regular font and the app_grey2 name colour. Clicking a row opens it or refuses it depending
 * on the teaser flag.
 */
public class PlayerVideoListRecyclerViewAdapter extends RecyclerView.Adapter<PlayerVideoListRecyclerViewAdapter.ViewHolder> {

    private final List<VideoDTO> videoList;
    private final Context mContext;
    private final int sequenceId;

    /**
     * The list is held as passed, not copied. Binds and clicks index it directly, so it must not
     * shrink while rows are shown.
     */
    public PlayerVideoListRecyclerViewAdapter(Context context, List<VideoDTO> videoList, int sequenceId) {
        this.videoList = videoList;
        mContext = context;
        this.sequenceId = sequenceId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View videoView = inflater.inflate(R.layout.item_video, parent, false);

        // Return a new holder instance
        return new ViewHolder(videoView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // Get the data model based on position
        VideoDTO video = videoList.get(position);

        // Set item views based on your views and data model
        TextView nameView = viewHolder.videoName;
        TextView contentView = viewHolder.videoContent;
        ImageView video_thumbnail = viewHolder.video_thumbnail;
        GifImageView equalizer = viewHolder.isPlayingEqualizer;
        TextView video_sequenceId = viewHolder.video_sequenceId;
        LinearLayout layout = viewHolder.itemLayout;

        AssetManager assetManager =mContext.getApplicationContext().getAssets();
        // Light is used for the description and sequence number. Regular is used only for the name
        // of the matching row.
        Typeface custom_font = Typeface.createFromAsset(assetManager, "fonts/SF-UI-Text/SF-UI-Text-Light.otf");
        Typeface custom_bold_font = Typeface.createFromAsset(assetManager, "fonts/SF-UI-Text/SF-UI-Text-Regular.otf");
        contentView.setTypeface(custom_font);
        video_sequenceId.setTypeface(custom_font);


        contentView.setText(video.getDescription());
        video_sequenceId.setText(String.valueOf(video.getSequence()));
        // Matched on the video's sequence number, not its list position: sequenceId 3 highlights
        // the video numbered 3 wherever it sits in the list. Other rows get the plain font and
        // the description's colour back, as a recycled row may have been highlighted before.
        if(video.getSequence() == this.sequenceId){
            nameView.setTypeface(custom_bold_font, Typeface.BOLD);
            nameView.setTextColor(mContext.getResources().getColor(R.color.app_grey2));
        }else{
            nameView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            nameView.setTextColor(contentView.getTextColors());
        }
        nameView.setText(video.getName());

        // Rows without a thumbnail path start no download and clear the image view, which a
        // recycled row may still fill with an earlier video's thumbnail.
        if(video.getThumbnailPath() != null) {
            // THREAD_POOL_EXECUTOR lets thumbnails load in parallel; plain execute() would queue
            // every task on one serial thread.
            new PlayerVideoListRecyclerViewAdapter.DownloadImageTask(video_thumbnail).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, video.getThumbnailPath());
        }else{
            video_thumbnail.setTag(null);
            video_thumbnail.setImageDrawable(null);
        }


    }

    // Returns the total count of items in the list
    @Override
    public int getItemCount() {
        return videoList.size();
    }



    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class ViewHolder extends RecyclerView.ViewHolder{
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        private final TextView videoName;
        private final TextView videoContent;
        private final ImageView video_thumbnail;
        private final TextView video_sequenceId;
        private final GifImageView isPlayingEqualizer;
        private LinearLayout itemLayout;
        private final Context mContext;

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        private ViewHolder(View itemView) {
            super(itemView);

            videoName = (TextView) itemView.findViewById(R.id.video_name);
            videoContent = (TextView) itemView.findViewById(R.id.video_content);
            video_thumbnail = (ImageView) itemView.findViewById(R.id.video_thumbnail);
            video_sequenceId = (TextView) itemView.findViewById(R.id.video_sequenceId);
            isPlayingEqualizer = (GifImageView) itemView.findViewById(R.id.isPlayingEquilizer);
            // Hidden here. Binding never changes its visibility, so it stays invisible.
            isPlayingEqualizer.setVisibility(View.INVISIBLE);

            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);


            mContext = itemView.getContext();

            /*Setting a click listener for the view*/
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The position as currently laid out, used directly as an index into
                    // videoList.
                    int itemPosition = getLayoutPosition();
                    VideoDTO video = videoList.get(itemPosition);

                    // Only teaser videos open the player. A null entry or a non-teaser shows the
                    // pay_for_video message instead.
                    if(video!=null && video.getIsTeaser()){
                        Intent intent = new Intent(mContext, PlayerAppCompatActivity.class);
                        intent.putExtra("video_obj",video);
                        // The cast picks the Serializable overload of putExtra. It fails at
                        // runtime if the list's concrete class isn't Serializable.
                        intent.putExtra("video_list_obj",(Serializable)videoList);
                        // This screen is finished right after the player starts, so it is not left
                        // under the player.
                        mContext.startActivity(intent);
                        ((Activity)mContext).finish();
                    }else{
                        Toast.makeText(mContext, R.string.pay_for_video, Toast.LENGTH_SHORT).show();


                        // The handler runs on the click's thread. The 1500 ms delay keeps the
                        // message on screen briefly before the screen closes.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((Activity)mContext).finish();
                            }
                        }, 1500);
                    }


                }
            });

        }

    }




    /**
     * Downloads one thumbnail off the main thread and sets it on the view in onPostExecute. Any
     * failure is logged and yields null, which leaves the view with no image. The view belongs to
     * its newest task: it is cleared at the start, and an older download that ends later is
     * dropped.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        final ImageView bmImage;

        private DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
            bmImage.setTag(this);
            bmImage.setImageDrawable(null);
        }

        protected Bitmap doInBackground(String... urls) {
            // Only the first argument is used; extra URLs are ignored.
            String urlDisplay = urls[0];
            Bitmap bitmap = null;
            try {
                RestTemplate restTemplate = new RestTemplate();
                // Lets exchange return the body as a Resource so it can be read as a stream.
                restTemplate.getMessageConverters().add(new ResourceHttpMessageConverter());

                ResponseEntity<Resource> response = restTemplate.exchange(urlDisplay, HttpMethod.GET, null, Resource.class);
                InputStream in = response.getBody().getInputStream();
                // decodeStream returns null for data that is not an image. That null is handled
                // like a failed download.
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("DownloadImageTask4 ex: ", e.getMessage(), e);
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            if(bmImage.getTag() == this)
                bmImage.setImageBitmap(result);
        }
    }
}
