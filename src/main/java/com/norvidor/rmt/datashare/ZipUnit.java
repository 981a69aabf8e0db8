/*
 * Zips a folder into one archive and extracts an archive into a folder. ZipFolder names each entry
 * from the source folder's own name downward, so that folder is recreated under the target
 * directory on extraction. upZipFile converts each entry name from ISO-8859-1 to GB2312 and drops
 * any entry whose canonical path leaves the target folder.
 */
package com.norvidor.rmt.datashare;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUnit {  
      
    /**
     * 1 MiB copy buffer, allocated anew for each extracted file.
     */
    private static final int BUFF_SIZE = 1024 * 1024;
  
    /**
     * Recursive walk: path is the fixed parent directory ending in a separator, and path2 is the
     * entry name so far. For example, zipping "/data/x/SharedData" starts with path "/data/x/" and
     * path2 "SharedData", and produces entries like "SharedData/a.json".
     */
    private static void ZipFiles(String path, String path2 , ZipOutputStream zipOutputSteam)  
            throws Exception  
    {  
        if (zipOutputSteam == null)  
            return;  
                  
        File file = new File(path + path2);  
          
        if (file.isFile())   
        {  
            ZipEntry zipEntry = new ZipEntry(path2);  
            FileInputStream inputStream = new FileInputStream(file);  
            zipOutputSteam.putNextEntry(zipEntry);  
            int len;  
              
            byte[] buffer = new byte[4096];  
              
            while ((len = inputStream.read(buffer)) != -1)  
            {  
                zipOutputSteam.write(buffer, 0, len);  
            }  
              
            zipOutputSteam.closeEntry();
            inputStream.close();
        }
        else {     
            String fileList[] = file.list();  
              
            // An empty folder gets its own entry ending in a separator; without it, the folder
            // would vanish from the archive.
            if (fileList.length <= 0)  
            {  
                ZipEntry zipEntry = new ZipEntry(path2+File.separator);
                zipOutputSteam.putNextEntry(zipEntry);  
                zipOutputSteam.closeEntry();     
            } 
            
            for (int i = 0; i < fileList.length; i++)  
            {  
                ZipFiles(path, path2+File.separator+fileList[i], zipOutputSteam);  
            }  
        }  
    }
    
    public static void ZipFolder(String srcFolder, String destZipFile) throws Exception {     
        ZipOutputStream outZip = null;     
        outZip = new ZipOutputStream(new FileOutputStream(destZipFile));     
        File file = new File(srcFolder);     
        ZipFiles(file.getParent()+File.separator, file.getName(), outZip);   
        outZip.finish();  
        outZip.close();     
    }  
  
    public static void upZipFile(String zipFileString, String outPathString) throws ZipException, IOException {  
    	Log.e("zipPath", zipFileString+"");
    	Log.e("folderPath", outPathString+"");
        File zipFile = new File(zipFileString);
        File handFile = new File(outPathString);
        if(!handFile.exists()) handFile.mkdirs();
        ZipFile fZip = new ZipFile(zipFile);
        for (Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>)fZip.entries(); entries.hasMoreElements();) {  
            ZipEntry entry = entries.nextElement();  
            InputStream in = fZip.getInputStream(entry);  
            // The joined path is turned back into ISO-8859-1 bytes and read again as GB2312 to
            // give the file path.
            File desFile = new File(new String((outPathString + File.separator + entry.getName()).getBytes("8859_1"), "GB2312"));
            // skip entries that would be written outside the target folder
            if (!desFile.getCanonicalPath().startsWith(handFile.getCanonicalPath() + File.separator)) {
            	// The entry's stream is closed before skipping; for example, an entry named
            	// "../a.txt" resolves above the target folder and is not written.
            	in.close();
            	continue;
            }
            if (entry.isDirectory()) {
            	desFile.mkdirs();
            } else {
            	// Parent folders are created here because a file entry may come before, or
            	// without, an entry for its directory.
            	if(!desFile.exists()){
            		File fileParentDir = desFile.getParentFile();
            		if(!fileParentDir.exists()) fileParentDir.mkdirs();
            		desFile.createNewFile();
            	}
            	OutputStream out = new FileOutputStream(desFile);
            	byte buffer[] = new byte[BUFF_SIZE];
            	int realLength;
            	// Copies until read returns a count of 0 or less, then closes both streams; an
            	// exception during the copy leaves both open and also ends the whole extraction.
            	while ((realLength = in.read(buffer)) > 0) {
            		out.write(buffer, 0, realLength);
            	}
            	in.close();
            	out.close();
            }
        }
    }
    
    @Override
    public void finalize() throws Throwable {
    }
}
