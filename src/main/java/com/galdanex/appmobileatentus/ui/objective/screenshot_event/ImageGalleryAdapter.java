/*
 * Shows screenshots in a RecyclerView, one row per bitmap, paired with the date string at the same
 * index. Each row also gets a status icon, color and description looked up in the local database
 * from one status code that all rows share. Tapping a row compresses that row's full bitmap to
 * JPEG bytes and opens ScreenshotActivity with the bytes and a save name made from the shared
 * builder and the row's date. The bitmap and date lists must be index-aligned, because the item
 * count follows the bitmap list alone.
 */
package com.galdanex.appmobileatentus.ui.objective.screenshot_event;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.db.entities.Code;
import com.galdanex.appmobileatentus.helpers.StorageHelper;
import com.galdanex.appmobileatentus.ui.objective.screenshot_event.activities.ScreenshotActivity;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class ImageGalleryAdapter extends RecyclerView.Adapter<ImageGalleryAdapter.MyViewHolder> {

    private Context mContext;
    private List<String> listDateScreenshots;
    private List<Bitmap> listBitmap;
    private int positionStep;
    /**
     * This builder is shared with the caller. Its content plus the tapped image's date becomes the
     * saved image name on click.
     */
    StringBuilder saveName;
    AppGaldanex appGaldanex;
    /**
     * Code id used in the database lookup for every row, so all rows show the same status.
     */
    private String orderStatus;
    /**
     * colorStatus and code are overwritten on each bind, so they only hold the values of the row
     * bound last.
     */
    private int colorStatus;
    private Code code;

    public ImageGalleryAdapter(Context mContext, List<Bitmap> listBitmap, List<String> listDateScreenshots, int positionStep, String orderStatus, StringBuilder saveName) {
        this.mContext = mContext;
        this.listBitmap = listBitmap;
        this.listDateScreenshots = listDateScreenshots;
        this.appGaldanex = AppGaldanex.getAppGaldanex();
        this.orderStatus = orderStatus;
        this.positionStep = positionStep;
        this.saveName = saveName;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.screenshot_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        ImageView photoImageView = holder.mPhotoImageView;               //ImageView de la imagen
        TextView tvDate = holder.tvDateToken;                           //fecha del screenshot
        ImageView ivStatus = holder.ivStatus;                          //imagen de la descripcion del estado
        TextView tvStatus = holder.tvStatus;                          //descripcion del evento

        Bitmap bitmap = listBitmap.get(position);
        //Seteo el tamaño para la imagen para centrarla.
        int height = (bitmap.getHeight() / 10 > 100) ? (bitmap.getHeight() / 10 < 150) ? (bitmap.getHeight() / 4) : (bitmap.getHeight() / 10) : (bitmap.getHeight() / 2);
        // The crop height from the line above depends on the bitmap height h: it is h/2 when h/10
        // ≤ 100, h/4 when h/10 is 101 to 149, and h/10 otherwise. So 800 px gives 400, 1200 gives
        // 300 and 2000 gives 200. The width keeps 80 percent, so 1080 becomes 864.
        int widht = (bitmap.getWidth() * 8) / 10;

        tvDate.setText(listDateScreenshots.get(position));              //Seteo el mensaje de la fecha

        //Set Status
        code = Code.Manager.getById(appGaldanex.getReadableDB(), orderStatus); //Recupero el estado a settear
        colorStatus = Color.parseColor(AppGaldanex.getColorByStatus(code.getColor()));
        ivStatus.setImageResource(StorageHelper.getIdentifier(AppGaldanex.getContext(), "raw", code.getFileName()));    //Seteo la imagen
        ivStatus.setBackgroundColor(colorStatus);                                                                       //Color de la imagen
        ivStatus.setPadding(5, 5, 5, 5);                                                                                //Padding para que se vea correctamente.
        tvStatus.setText(code.getDescription());                                                                        //Descipcion del evento.
        tvStatus.setTextColor(colorStatus);

        // Crops from the top-left corner. Both sizes are at most the source size, so the bottom
        // part and the right fifth are dropped from the thumbnail.
        Bitmap croppedBitmap = Bitmap.createBitmap(listBitmap.get(position), 0, 0, widht, height);

        photoImageView.setImageBitmap(croppedBitmap);
    }

    @Override
    public int getItemCount() {
        // The count comes from the bitmaps only, so the date list needs at least as many entries
        // or binding throws.
        return listBitmap.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public ImageView mPhotoImageView;
        private ImageView ivStatus;
        private TextView tvDateToken;
        private TextView tvStatus;

        public MyViewHolder(View itemView) {
            super(itemView);

            mPhotoImageView = itemView.findViewById(R.id.iv_photo);
            tvDateToken = itemView.findViewById(R.id.tvDate);
            ivStatus = itemView.findViewById(R.id.ivCodeImageStatus);
            tvStatus = itemView.findViewById(R.id.tvEventDescriptionStatus);
            // The whole row is the click target, not only the image.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();

            // NO_POSITION means the row is no longer bound to data, for example after it was
            // removed, so the tap is ignored.
            if (position != RecyclerView.NO_POSITION) {
                Bitmap bitmap = listBitmap.get(position);
                Intent selectedImageIntent = new Intent(mContext, ScreenshotActivity.class);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The full, uncropped bitmap is sent. JPEG at quality 70 keeps the byte array that
                // travels in the intent extra small.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                byte[] byteBitmap = stream.toByteArray();

                selectedImageIntent.putExtra("image", byteBitmap);                        //Imagen comprimida en JPEG como bytes
                // String concatenation reads saveName's content at click time, so text the caller
                // adds after construction is included.
                selectedImageIntent.putExtra("savedImageName", saveName + "_" + listDateScreenshots.get(position));      //Nombre con el cual se guarda la imagen
                mContext.startActivity(selectedImageIntent);
            }
        }
    }
}
