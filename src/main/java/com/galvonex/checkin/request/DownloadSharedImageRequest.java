/*
 * Downloads an image from a URL the caller supplies and delivers it as a Bitmap.
 * parseNetworkResponse decodes the response stream itself and builds the success or error
 * Response. The string-based parse returns null and plays no part in the bitmap result.
 */
package com.galvonex.checkin.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galvonex.network.NetworkResponse;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class DownloadSharedImageRequest extends Request<Bitmap> {


    public DownloadSharedImageRequest(@NonNull String url,
                                      @Nullable Response.Listener<Bitmap> listener) {
        super(Method.GET, url, listener);
    }

    @Override
    public Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        InputStream inputStream = null;
        try {
            inputStream = response.getInputStream();
            final Bitmap bmp = getBitmapFromStream(inputStream);
            return Response.success(bmp);
        } catch (Exception e) {
            // Any exception while reading or decoding is returned as an error Response wrapping
            // NetworkException, instead of being thrown.
            return Response.error(new NetworkException(e));
        } finally {
            // Runs on both paths. closeQuietly tolerates the null left when getInputStream itself
            // failed.
            IOUtils.closeQuietly(inputStream);
        }
    }

    private Bitmap getBitmapFromStream(InputStream in) {
        Bitmap bitmap;
        // Only on API level 11 is the stream decoded straight into a mutable bitmap through
        // inMutable. Every other level decodes first and then makes a mutable RGB_565 copy, which
        // uses two bytes per pixel.
        if(Build.VERSION.SDK_INT == 11){
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inMutable=true;
            bitmap = BitmapFactory.decodeStream(in,null,opts);
        }else{
            bitmap = BitmapFactory.decodeStream(in).copy(Bitmap.Config.RGB_565, true);
        }
        return bitmap;
    }

    @Override
    protected Bitmap parse(String result) throws ParseException {
        return null;
    }
}
