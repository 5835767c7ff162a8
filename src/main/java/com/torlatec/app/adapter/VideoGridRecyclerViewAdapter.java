/*
 * Fills grid cards with each video's name and thumbnail, and marks non-teaser videos with a cover
 * overlay. The first non-teaser card also gets a disabled image. getView reuses rows through a
 * ViewHolder stored as the row's tag, and starts a DownloadImageTask for each thumbnail. Each task
 * claims its ImageView through the view's tag. The fields isDisabled and firstDisabledItemPosition
 * keep their values across getView calls, so which card gets the disabled image depends on the
 * order in which rows are requested.
 */
package com.torlatec.app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlatec.app.activities.R;
import com.torlatec.app.domain.VideoDTO;

import java.io.InputStream;
import java.util.ArrayList;

import org.springframework.core.io.Resource;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class VideoGridRecyclerViewAdapter extends ArrayAdapter {

    private final Activity context;
    private final int layoutResourceId;
    private ArrayList<VideoDTO> data = new ArrayList<VideoDTO>();
    /**
     * Becomes true once any non-teaser item has been rendered; from then on
     * firstDisabledItemPosition no longer changes.
     */
    private boolean isDisabled = false;
    /**
     * Position of the first non-teaser item rendered, in call order; -1 until one is seen.
     */
    private int firstDisabledItemPosition = -1;
    public VideoGridRecyclerViewAdapter(Activity context, ArrayList<VideoDTO> data) {
        super(context, R.layout.video_card_grid_item, data);
        this.layoutResourceId = R.layout.video_card_grid_item;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // reuse views
        View row = convertView;
        VideoGridRecyclerViewAdapter.ViewHolder holder = null;

        Typeface custom_font = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/Avenir-Next/Avenir-Next-Medium.otf");


        // A null convertView means there is no recycled row, so one is inflated and its subviews
        // are looked up once. The holder is kept as the row's tag so later reuse skips the
        // lookups.
        if (row == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            // configure view holder
            holder = new VideoGridRecyclerViewAdapter.ViewHolder();
            holder.cardView = (CardView)row.findViewById(R.id.cv3);
            holder.cover = row.findViewById(R.id.cover);
            holder.imageTitle = (TextView) row.findViewById(R.id.video_card_title);
            holder.image = (ImageView) row.findViewById(R.id.video_card_image);
            holder.imageDisabled = (ImageView) row.findViewById(R.id.img_disabled);
            holder.imageTitle.setTypeface(custom_font);
            row.setTag(holder);
        } else {
            holder = (VideoGridRecyclerViewAdapter.ViewHolder) row.getTag();
        }

        VideoDTO item = data.get(position);
        holder.imageTitle.setText(item.getName());
        // Each bind starts a new task, which takes over the image view from any download still
        // running for this recycled row.
        if(item.getThumbnailPath() != null) {
            new DownloadImageTask(holder.image).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item.getThumbnailPath());
        }else{
            // Items without a thumbnail get the no_video drawable, decoded synchronously on the
            // calling thread. A download still running for the recycled row may not replace it.
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.no_video);
            holder.image.setTag(null);
            holder.image.setImageBitmap(icon);
        }
        // Example: items 0 and 1 are teasers, 2 and 3 are not. getView(2) records 2 and sets
        // isDisabled. getView(3) leaves it at 2, so only row 2 shows imageDisabled, while both
        // rows show the cover.
        if(item.getIsTeaser()  == false) {
            row.setAlpha(1f);


            if(!isDisabled){
                firstDisabledItemPosition = position;
            }
            // getItemId returns the position itself, so this compares positions directly.
            if(this.getItemId(position) == firstDisabledItemPosition  ){
                if(holder.imageDisabled.getVisibility() == View.GONE) {
                    holder.imageDisabled.setVisibility(View.VISIBLE);
                }

            }else {
                if(holder.imageDisabled.getVisibility() == View.VISIBLE) {
                    holder.imageDisabled.setVisibility(View.GONE);
                }
            }
            isDisabled = true;

            // The cover is shown over every non-teaser card, not only the first one.
            if(holder.cover.getVisibility() == View.INVISIBLE){
                holder.cover.setVisibility(View.VISIBLE);
            }
        }else{
            // Teaser rows hide both overlays, which a recycled row may still show from a
            // non-teaser item.
            if(holder.imageDisabled.getVisibility() == View.VISIBLE) {
                holder.imageDisabled.setVisibility(View.GONE);
            }
            if(holder.cover.getVisibility() == View.VISIBLE){
                holder.cover.setVisibility(View.INVISIBLE);
            }
            row.setAlpha(1f);
        }

        return row;
    }

    /**
     * Item ids are plain positions; getView relies on this when it matches the first disabled
     * item.
     */
    @Override
    public long getItemId(int position){
        return position;
    }

    /**
     * Caches a row's subviews, so that reused rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        CardView cardView;
        TextView imageTitle;
        View cover;
        ImageView image;
        ImageView imageDisabled;
    }

    /**
     * The view belongs to its newest task: it is cleared at the start, and an older download that
     * ends later is dropped.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        final ImageView bmImage;

        private DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
            // Tagging the view with this task marks it as the view's current owner; a later task
            // or a null tag set by getView replaces it.
            bmImage.setTag(this);
            bmImage.setImageDrawable(null);
        }

        /**
         * Returns the downloaded bitmap. If any exception is thrown, it returns the no_video
         * drawable instead. A stream that decodes to nothing still yields null.
         */
        protected Bitmap doInBackground(String... urls) {
            String urlDisplay = urls[0];
            Bitmap bitmap = null;
            try {

                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new ResourceHttpMessageConverter());

                ResponseEntity<Resource> response = restTemplate.exchange(urlDisplay, HttpMethod.GET, null, Resource.class);
                InputStream in = response.getBody().getInputStream();
                bitmap = BitmapFactory.decodeStream(in);

            } catch (Exception e) {
                // Fall back to the placeholder image when the download fails
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.no_video);

            }
            return bitmap;
        }

        /**
         * Runs on the main thread and sets the bitmap only while this task is still the view's
         * tag, so a download that finishes late for a recycled row is dropped.
         */
        protected void onPostExecute(Bitmap result) {
            if(bmImage.getTag() == this)
                bmImage.setImageBitmap(result);
        }
    }
}
