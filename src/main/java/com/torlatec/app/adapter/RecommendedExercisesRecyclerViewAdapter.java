package com.torlatec.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

/**
 * {@link RecyclerView.Adapter} that displays a list of {@link VideoDTO} items.
 */
public class RecommendedExercisesRecyclerViewAdapter extends RecyclerView.Adapter<RecommendedExercisesRecyclerViewAdapter.ViewHolder> {

    private final List<VideoDTO> videoList;
    private final Context mContext;

    /**
     * The list is held as passed, not copied. getItemCount, binds and clicks all read it directly.
     */
    public RecommendedExercisesRecyclerViewAdapter(Context context, List<VideoDTO> videoList) {
        this.videoList = videoList;
        mContext = context;
    }

    // Returns the total count of items in the list
    @Override
    public int getItemCount() {
        return videoList.size();
    }

    @Override
    public RecommendedExercisesRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View videoView = inflater.inflate(R.layout.mywellness_item_video, parent, false);

        // Return a new holder instance
        return new RecommendedExercisesRecyclerViewAdapter.ViewHolder(videoView);
    }

    @Override
    public void onBindViewHolder( RecommendedExercisesRecyclerViewAdapter.ViewHolder viewHolder, int position) {

        // Get the data model based on position
        VideoDTO video = videoList.get(position);

        // Set item views based on your views and data model
        TextView nameView = viewHolder.videoName;
        TextView contentView = viewHolder.videoContent;
        TextView sequenceView = viewHolder.sequence;
        ImageView video_thumbnail = viewHolder.video_thumbnail;

        // One Light font is used for the name, description and sequence number alike.
        Typeface custom_font = Typeface.createFromAsset(mContext.getApplicationContext().getAssets(), "fonts/SF-UI-Text/SF-UI-Text-Light.otf");
        nameView.setTypeface(custom_font);
        nameView.setText(video.getName());

        contentView.setTypeface(custom_font);
        contentView.setText(video.getDescription());

        sequenceView.setTypeface(custom_font);
        sequenceView.setText(String.valueOf(video.getSequence()));

        // A null thumbnail path starts no download and clears the image view, which a recycled
        // row may still fill with an earlier video's thumbnail.
        if(video.getThumbnailPath() != null) {
            // THREAD_POOL_EXECUTOR lets thumbnails load in parallel instead of queuing on the
            // serial executor.
            new DownloadImageTask(video_thumbnail).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, video.getThumbnailPath());
        }else{
            video_thumbnail.setTag(null);
            video_thumbnail.setImageDrawable(null);
        }

        // These values are pixels, not dp, so on a density-3 screen the cap is 40 by 25 dp.
        // ImageView applies these maxima only when adjustViewBounds is true.
        video_thumbnail.setMaxHeight(120);
        video_thumbnail.setMaxWidth(75);
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class ViewHolder extends RecyclerView.ViewHolder{
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        private final TextView videoName;
        private final TextView videoContent;
        private final TextView sequence;
        private final ImageView video_thumbnail;
        private final Context mContext;




        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        private ViewHolder(View itemView) {
            super(itemView);

            videoName = (TextView) itemView.findViewById(R.id.mywellness_video_name);
            videoContent = (TextView) itemView.findViewById(R.id.mywellness_video_content);
            sequence = (TextView) itemView.findViewById(R.id.sequenceId);
            video_thumbnail = (ImageView) itemView.findViewById(R.id.mywellness_video_thumbnail);

            // The row view's own context, used to start the player and to show the message.
            mContext = itemView.getContext();

            /*Setting a click listener for the view*/
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The position as currently laid out, used directly as an index into
                    // videoList.
                    int itemPosition = getLayoutPosition();
                    VideoDTO video = videoList.get(itemPosition);

                    // Only teaser videos open the player, and this screen stays open behind it. A
                    // null entry or a non-teaser shows the message instead.
                    if(video!=null && video.getIsTeaser()){
                        Intent intent = new Intent(mContext, PlayerAppCompatActivity.class);
                        intent.putExtra("video_obj",video);
                        // The cast picks the Serializable overload of putExtra. It fails at
                        // runtime if the list's concrete class isn't Serializable.
                        intent.putExtra("video_list_obj",(Serializable)videoList);
                        mContext.startActivity(intent);
                    }else{
                        Toast.makeText(mContext, "Something went wrong! Received IsTeaser false from torlatec web service!!. Please contact torlatec support team!", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

    }


    /**
     * Downloads the first URL off the main thread. Any exception is logged and gives null, which
     * onPostExecute still sets on the view. The view belongs to its newest task: it is cleared at
     * the start, and an older download that ends later is dropped.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        final ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
            bmImage.setTag(this);
            bmImage.setImageDrawable(null);
        }

        protected Bitmap doInBackground(String... urls) {
            String urlDisplay = urls[0];
            Bitmap bitmap = null;
            try {
                RestTemplate restTemplate = new RestTemplate();
                // Lets exchange return the body as a Resource so it can be read as a stream.
                restTemplate.getMessageConverters().add(new ResourceHttpMessageConverter());

                ResponseEntity<Resource> response = restTemplate.exchange(urlDisplay, HttpMethod.GET, null, Resource.class);
                InputStream in = response.getBody().getInputStream();
                // Data that is not an image decodes to null without an exception.
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("DownloadImageTask2 ex: ", e.getMessage(), e);
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            if(bmImage.getTag() == this)
                bmImage.setImageBitmap(result);
        }
    }
}
