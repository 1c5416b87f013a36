/*
 * Static helpers for files and audio, none of which keep state. They make a URI for a file, locate
 * the info log, split byte arrays into chunks, encode PCM into an AMR file, write, copy and read
 * whole files, turn bytes into 16-bit samples and wrap raw PCM in a WAV header. The only call
 * between them is writeAmrFromPath, which opens the source and hands the stream to writeAmr.
 * writeAmr, writeBytes and pcmToWav print I/O errors and swallow them, and copyFile reports
 * failure through its result. readBytes throws its errors, and writeAmrFromPath throws only those
 * from opening its source.
 */
package com.rallarix.rs10.util;

import android.content.Context;
import android.media.AmrInputStream;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class FileUtils{
    
    public static Uri getUriForFile(Context context, File file){
        Uri fileUri;
        // From API 24 a file URI handed to another app throws FileUriExposedException, so a
        // content URI from FileProvider is used. Its authority, the package name plus ".provider",
        // must match a provider declared for the app.
        if(Build.VERSION.SDK_INT >= 24){
            fileUri = FileProvider.getUriForFile(context,
                    context.getApplicationInfo().packageName + ".provider", file);
        }else{
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    public static File getInfoLogFile(Context context){
        String path;
        // Uses a robot folder on shared external storage when it is mounted, otherwise one under
        // the app's private files directory. The folder is not created here; only the File for
        // info.log is returned.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "robot";
        } else{
            path = context.getFilesDir().getAbsolutePath() + File.separator + "robot";
        }
        return new File(path, "info.log");
    }



    /**
     * Splits only the first len bytes into pieces of size bytes, the last one possibly shorter:
     * len 10 with size 4 gives pieces of 4, 4 and 2. A non-positive size or len, a null array or
     * one shorter than len yields an empty list.
     */
    public static ArrayList<byte[]> splitBytes(byte[] bytes, int len, int size) {
        int index = 0;
        ArrayList<byte[]> result = new ArrayList<>();
        if (size <= 0 || len <= 0) return result;
        if(bytes == null || bytes.length < len){
            return result;
        }
        while (index < len) {
            int rem = len - index;
              // 未读取的字节数，也就是未被复制到片段的字节数
            if (size < rem) { // 一个片段大小，小于 未读取的字节数
                byte[] newb = new byte[size];
                System.arraycopy(bytes, index, newb, 0, newb.length);
                result.add(newb);
                index += size;
            } else {
                // 剩下的块的大小
                byte[] newb = new byte[rem];
                // When rem equals size this branch still copies a full piece, so len 8 with size 4
                // gives exactly two pieces of 4.
                System.arraycopy(bytes, index, newb, 0, newb.length);
                result.add(newb);
                index += rem;
            }
        }
        return result;
    }
      // 将流写入到 指定路径下面
    /*
      1 由 指定输入流 读取字节数据
      2 从流出文件流中的复制给指定缓冲区，返回读取的字节数
          循环读取，当读取的字节数为 0 的时候，代表文件已经复制完毕
     */
    public static void writeAmr(InputStream is, String filePath){
        AmrInputStream ais;
        FileOutputStream os;
        try {
            // 1 读取 指定的文件 输入流
            ais = new AmrInputStream(is);
            // The target is created or truncated. The header bytes are written before any encoded
            // data, so an empty input still leaves a file holding the header.
            os = new FileOutputStream(filePath);
            int buffsize = 1024;
            byte[] buff = new byte[buffsize];
            // 依次进行写入
            // 文件头
            os.write(0x23);
            os.write(0x21);
            os.write(0x41);
            os.write(0x4D);
            os.write(0x52);
            os.write(0x0A);
            int size;
            while ((size = ais.read(buff)) > 0) { // 读取的字节数
                os.write(buff, 0, size);
            }
            os.close();
            ais.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    //指定文件位置
    public static void writeAmrFromPath(String pathsrc, String path) throws Exception{
        // Failure to open the source throws to the caller, while failures during encoding are
        // printed inside writeAmr and never reach it.
        FileInputStream fis = new FileInputStream(pathsrc);
        writeAmr(fis, path);
        fis.close();

    }
      // 将二进制数据写入到 指定目录下
    public static void writeBytes(String dirPath, byte[] src, String filename){
        OutputStream os;
        try{
            // The name is joined to the directory with a slash and any existing file is
            // overwritten. A missing directory ends in a printed FileNotFoundException, and
            // nothing is written.
            os = new FileOutputStream(dirPath + "/" + filename);
            os.write(src);
            os.flush();
            os.close();
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }
    }
      // 复制文件
    public static boolean copyFile(File desc, File dest){
        // Copies all of desc into dest with one transferTo from position 0. False means opening or
        // transferring threw. Errors while closing are only printed and still return true.
        FileInputStream newInputStream = null;
        FileChannel inputStream = null;
        FileOutputStream newOutputStream = null;
        FileChannel outputStream = null;
        try{
            newInputStream = new FileInputStream(desc);
            newOutputStream = new FileOutputStream(dest);
            inputStream = newInputStream.getChannel();
            outputStream = newOutputStream.getChannel();
            inputStream.transferTo(0, inputStream.size(), outputStream);
        }catch(IOException e){
            e.printStackTrace();
            return false;
        }finally{
            try{
                if(newInputStream != null){
                    newInputStream.close();
                }
                if(inputStream != null){
                    inputStream.close();
                }
                if(newOutputStream != null){
                    newOutputStream.close();
                }
                if(outputStream != null){
                    outputStream.close();
                }
            }catch(IOException e){
                e.printStackTrace();
            }
        }
        return true;
    }

    // 读取文件的全部字节
    public static byte[] readBytes(String path) throws IOException {
    	// A missing file reports length 0 and then fails to open with a FileNotFoundException that
    	// reaches the caller; an existing empty file returns an empty array.
    	File file = new File(path);
    	long fileSize = file.length();
    	// too big...
    	if (fileSize > Integer.MAX_VALUE) {
    		Log.e("FileUtil", "file too big...");
    		return null;
    	}

        FileInputStream fi = new FileInputStream(file);
        byte[] buffer = new byte[(int) fileSize];
        int offset = 0;
        int numRead = 0;
        // read may return fewer bytes than asked, so the loop keeps filling from offset until the
        // buffer is full or read returns -1. A file that shrinks meanwhile leaves offset short and
        // triggers the exception below.
        while (
                offset < buffer.length
                        && (numRead = fi.read(buffer, offset, buffer.length - offset)) >= 0) {
            offset += numRead;

        }
        // 确保所有数据均被读取
        if (offset != buffer.length) {
            throw new IOException("Could not completely read file " + file.getName());
        }

        fi.close();
        return buffer;
    }

    public static short[] bytesToShorts(byte[] src) {
  		int count = src.length >> 1; // count = src-length/2 . >> 在二进制运算下 是 右移运算
  		short[] dest = new short[count]; // (src.length/2)个 short
  		// src.length>>1 return div(2^1)

  		for (int i = 0; i < count; i++) {
  			// Pairs are read big-endian: the first byte is the high half, and the second is masked
  			// with 0xff so its sign does not spread. Bytes 0x01,0x02 give 258, 0xFF,0x80 give
  			// -128, and an odd trailing byte is dropped.
  			dest[i] = (short) (src[i * 2] << 8 | src[2 * i + 1] & 0xff);
  			// src[i*2]*2^8
        // short 数据类型长度是 16 bit，占有 2个字节宽度
  		}

  		return dest;
  	}

    // 给 声音 添加 WAV头部，转成 WAV文件格式，方便播放
    public static void pcmToWav(File input, File output) {
        // The input is read twice. A first pass only counts bytes, because the header must carry
        // the sizes before the samples; a second stream then copies the samples after the 44-byte
        // header.
        FileInputStream inputStream = null;
        FileInputStream inputStream2 = null;
        FileOutputStream outputStream = null; // 输出流，用来向指定文件中写入数据
        try {
            inputStream = new FileInputStream(input); //设置 输入流 文件 为 传入文件
            outputStream = new FileOutputStream(output);

            int totalAudioLen = 0;
            byte[] bmpContent = new byte[4096]; //将来 用来读取 文件的数据
            int bytesRead = inputStream.read(bmpContent); // 读取 PCM 文件的
            while (bytesRead != -1) { //读取到 末尾的时候 数据被置为-1
                totalAudioLen = totalAudioLen + bytesRead; // 获取的是 .pcm 长度
                bytesRead = inputStream.read(bmpContent); // 读取 pcm 长度
            }
            // The header describes mono 16-bit PCM at 8000 Hz: blockAlign is 1 × 16 / 8 = 2 and
            // byteRate is 2 × 8000 = 16000. The RIFF size is the data length plus 36, which is the
            // 44 header bytes less the 8 for the RIFF id and size, so 16000 bytes of audio give
            // 16036.
            int totalDataLen = totalAudioLen + 36;
            // 构建头部
            WavHeader header = new WavHeader();
            header.chunkSize = totalDataLen;
            header.fmtSize = 16;
            header.bitsPerSample = 16;
            header.channels = 1;
            header.formatTag = 1;
            header.sampleRate = 8000;
            header.blockAlign = (short) (header.channels * header.bitsPerSample / 8);
            header.byteRate = header.blockAlign * header.sampleRate;
            header.dataSize = totalAudioLen;
            byte[] out = header.toBytes();
            assert out.length == 44;
              // 写入头部 信息到输出文件中
              // 前44个字节 为 wav 头部信息 后面字节为pcm语音
            outputStream.write(out, 0, out.length);

            inputStream2 = new FileInputStream(input);
            bytesRead = inputStream2.read(bmpContent);
            while (bytesRead != -1) {
                outputStream.write(bmpContent, 0, bytesRead);
                bytesRead = inputStream2.read(bmpContent);
            }
            // Reached only after the copy completes, so any earlier exception leaves the source
            // file in place.
            input.delete();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream2 != null) {
                try {
                    inputStream2.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
