/*
 * Runs as a Runnable. It compresses the bitmap at quality 90 into memory, writes those bytes to
 * the target file in a single write, then hands the file to FileUtils.scanFile with the fragment's
 * D and recycles the bitmap. Errors are printed and swallowed, so run always returns normally.
 */
package ru.prinotra.instaprice.camera2;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import ru.prinotra.instaprice.util.FileUtils;

/**
 * Writes an already rotated bitmap to a file as JPEG.
 */
final class BitmapSaveTask implements Runnable {
    Bitmap bitmap;
    final PhotoFragment ownerRef;
    PhotoFragment photoFragment;
    File targetFile;

    BitmapSaveTask(PhotoFragment photoFragment, File targetFile, Bitmap bitmap) {
        this.ownerRef = photoFragment;
        this.photoFragment = photoFragment;
        this.targetFile = targetFile;
        this.bitmap = bitmap;
    }

    @Override // java.lang.Runnable
    public final void run() {
        FileOutputStream fout = null;
        try {
            // The file is opened before compression, so it exists even if compress or write then
            // fails.
            fout = new FileOutputStream(this.targetFile);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            this.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            byte[] jpegBytes = bos.toByteArray();
            fout.write(jpegBytes);
            fout.close();
            FileUtils.scanFile(this.photoFragment.D, this.targetFile);
            // Recycling is reached only after the write and scan succeed. On any exception the
            // bitmap is not recycled here.
            this.bitmap.recycle();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        } finally {
            // A failed write still lets go of the file; closing twice does nothing.
            try {
                if (fout != null) {
                    fout.close();
                }
            } catch (IOException e4) {
                e4.printStackTrace();
            }
        }
    }
}
