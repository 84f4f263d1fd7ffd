/*
 * Hands one file path to the system media scanner. scanFile stores the path and MIME type and then
 * connects. The scan itself is issued later, in onMediaScannerConnected, once the connection is
 * ready. The pending fields are cleared after submission, and the connection is dropped when a
 * scan completes or when unScanFile is called.
 */
package com.obdafen.sc.scteacher.utils.GalleryFinal;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanner  
{  
    private MediaScannerConnection mediaScannerConn = null;  
    private ScannerClient client = null;  
    private String filePath = null;  
    private String fileType = null;  
    private String []filePaths = null;  
  
    public MediaScanner(Context c)  
    {  
        if(client == null)  
        {  
            client = new ScannerClient();  
        }  
  
        if(mediaScannerConn == null)  
        {  
            mediaScannerConn = new MediaScannerConnection(c, client);  
        }  
    }  
  
    public void scanFile(String path, String mediaType)  
    {  
        // Stored here rather than scanned at once because the connection is asynchronous and the
        // scan can only start in the connected callback.
        filePath = path;  
        fileType = mediaType;  
        mediaScannerConn.connect();  
    }  
  
    public void unScanFile()  
    {  
        mediaScannerConn.disconnect();  
    }  
  
    class ScannerClient implements MediaScannerConnection.MediaScannerConnectionClient  
    {  
  
        @Override  
        public void onMediaScannerConnected()  
        {  
            if(filePath != null)  
            {   
                mediaScannerConn.scanFile(filePath, fileType);  
            }  
  
            if(filePaths != null)  
            {  
                for(String file : filePaths)  
                {  
                    mediaScannerConn.scanFile(file, fileType);  
                }  
            }  
  
            // Clearing the fields after submission keeps a later reconnect from rescanning the
            // same file.
            filePath = null;  
            filePaths = null;  
            fileType = null;  
        }  
  
        @Override  
        public void onScanCompleted(String path, Uri uri)  
        {
            mediaScannerConn.disconnect();
        }  
    }  
}
