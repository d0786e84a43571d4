/*
 * Records microphone audio two ways: MediaRecorder writes AMR-NB or AMR-WB files directly, and
 * AudioRecord captures raw 16 kHz mono 16-bit PCM to a file; it also converts between PCM and AMR
 * through encoder and decoder wrappers. PCM capture blocks its calling thread in a read loop until
 * stopAudioRecoder clears the shared recording flag, so start and stop must run on different
 * threads. Every fourth buffer is passed to calculateVolume, which stores a 0 to 100 level in a
 * static field read by getAudioRecoderAmplitude. The MediaRecorder path keeps one recorder in a
 * field from start until stopMediaRecoder, and getMediaRecoderAmplitude polls it. Outcomes reach
 * listener callbacks as a success flag with a directory and file name, or as false with empty
 * strings.
 */
package com.galvonex.euterpelib.audiorecord;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.galvonex.euterpelib.utils.FileUtil;
import com.galvonex.euterpelib.utils.IoUtil;
import com.galvonex.euterpelib.utils.LogUtil;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 语音录制方法封装
 */
public class AudioRecoder {

    /**
     * Sample rate for PCM capture, and also the base of the frame count passed to both AMR
     * encoders (16000 * 40 / 1000 = 640).
     */
    private static final int SAMPLE_RATE = 16000;
    private static final int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    private static final int AUDIO_CHANNEL = AudioFormat.CHANNEL_IN_MONO;// 录音通道
    private static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;// 录音编码

    /**
     * Cleared by stopAudioRecoder to end the read loop of a PCM capture running on another thread;
     * atomic so the change is seen across threads.
     */
    private AtomicBoolean recording = new AtomicBoolean(false);

    /**
     * One recorder is reused by both AMR start methods; stopMediaRecoder releases it and sets it
     * to null so the next start builds a fresh one.
     */
    private MediaRecorder mMediaRecorder = null;

    public AudioRecoder() {
    }

    /**
     * 录制8K Hz 的amr文件
     *
     * @param recAudioFile
     * @return
     */
    public boolean startMediaRecoder8Bit(File recAudioFile) {
        boolean result = false;
        LogUtil.Log("开始录音 8K 语音");
        // The recorder is created lazily; if construction throws, the method returns false before
        // touching the file.
        if (mMediaRecorder == null) {
            try {
                mMediaRecorder = new MediaRecorder();
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
        }

        // MediaRecorder requires the source, then the output format, then the output file and
        // encoder, then prepare before start. On a recorder that is already started, the setters
        // throw, and this catch returns false.
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setOutputFile(recAudioFile.getAbsolutePath());
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            result = true;
        } catch (Exception e2) {
            LogUtil.Log("error: startMediaRecoder8Bit: e:" + e2.toString());
            e2.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 录制16K Hz 的amr文件
     *
     * @param recAudioFile
     * @return
     */
    public boolean startMediaRecoder16Bit(File recAudioFile) {
        boolean result = false;
        LogUtil.Log("开始录音 16K 语音");
        if (mMediaRecorder == null) {
            try {
                mMediaRecorder = new MediaRecorder();
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
        }

        // Same order as the 8 kHz path, but with the AMR-WB format and encoder; a null file also
        // throws inside the try and yields false.
        try {
            mMediaRecorder.setAudioSource(AUDIO_SOURCE);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
            mMediaRecorder.setOutputFile(recAudioFile.getAbsolutePath());
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            result = true;
        } catch (Exception e2) {
            LogUtil.Log("error: startMediaRecoder16Bit: e:" + e2.toString());
            e2.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Returns 0 when no recorder exists; otherwise MediaRecorder reports the peak amplitude since
     * the previous call.
     */
    public int getMediaRecoderAmplitude() {
        if (mMediaRecorder == null) {
            return 0;
        } else {
            return mMediaRecorder.getMaxAmplitude();
        }
    }

    public void stopMediaRecoder() {
        LogUtil.Log("stopMediaRecoder");
        if (mMediaRecorder != null) {
            // reset returns the recorder to idle, stopping any recording in progress, before
            // release frees it.
            mMediaRecorder.reset();

            mMediaRecorder.release();
            mMediaRecorder = null;

        }
    }

    /**
     * Pcm录音
     *
     * @param fileDir
     * @param recFileName
     */
    public void startAudioRecoder(String fileDir, String recFileName, IAudioRecordListener iListener) {

        LogUtil.Log("startAudioRecoder");
        // The target file is created first; a null result reports failure with empty strings
        // before any capture starts.
        File audioFile = FileUtil.getAnCreateFile(fileDir, recFileName);
        if (audioFile == null) {
            if (iListener != null) {
                iListener.audioFinish(false, "", "");
            }
            return;
        }

        DataOutputStream dos = null;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        AudioRecord record = null;
        LogUtil.signAudioRecordStartTime();
        try {

            fos = new FileOutputStream(audioFile);// 建立一个可存取字节的文件
            bos = new BufferedOutputStream(fos);
            dos = new DataOutputStream(bos);

            // Set before the buffer size is checked, so a stop made before this point is
            // overwritten and the loop runs until the next stop.
            recording.set(true);

            int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                    AUDIO_CHANNEL, AUDIO_ENCODING);
            // getMinBufferSize returns a negative error code for unsupported parameters. The
            // return inside try still runs the finally block that closes the streams, which leaves
            // an empty file.
            if (bufferSize <= 0) {
                LogUtil.Log("录音失败：errorCode: " + bufferSize);
                if (iListener != null) {
                    iListener.audioFinish(false, "", "");
                }
                return;
            }
            record = new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE,
                    AUDIO_CHANNEL, AUDIO_ENCODING, bufferSize);
            // A read fills at most bufferSize bytes; each read's returned count, not the array
            // length, decides how much is written.
            byte[] buffer = new byte[bufferSize];

            // 开始录制音频
            record.startRecording();
            LogUtil.Log("正在录音");
            int i = 0;
            // Blocks the calling thread until stopAudioRecoder clears the flag; a stop takes
            // effect only after the current read returns and its bytes are written.
            while (recording.get()) {

                int bufferReadResult = record.read(buffer, 0, bufferSize);
                // 用于计算音频讯号值大小
                if (bufferReadResult >= 0) {
                    // i counts only successful reads, so the volume is recomputed on reads 0, 4, 8
                    // and so on, while every buffer is still written.
                    if (i % 4 == 0) {
                        // 每隔4次计算一次音量
                        calculateVolume(buffer, bufferReadResult);
                    }
                    dos.write(buffer, 0, bufferReadResult);
                    i++;
                }
            }
            LogUtil.Log("录音完成");
            // 释放资源
            record.stop();
            record.release();

            // Flushing from the outermost stream inward pushes buffered bytes to the file before
            // the finally block closes the streams.
            dos.flush();
            bos.flush();
            fos.flush();
        } catch (Throwable t) {
            if (record != null) {
                record.release();
            }
            if (iListener != null) {
                iListener.audioFinish(false, "", "");
            }
            return;
        } finally {
            IoUtil.closeQuietly(dos);
            IoUtil.closeQuietly(bos);
            IoUtil.closeQuietly(fos);
        }


        LogUtil.signAudioRecordFinishTime();

        // A capture that wrote no bytes, for example because every read returned a negative code,
        // is reported as failure, though the empty file remains.
        long l = audioFile != null ? audioFile.length() : 0;
        if (l <= 0) {
            if (iListener != null) {
                iListener.audioFinish(false, "", "");
            }
            return;
        }

        if (iListener != null) {
            // Success reports the directory and file name exactly as passed in.
            iListener.audioFinish(true, fileDir, recFileName);
        }

        return;

    }

    /**
     * Pcm录音
     *
     * @param fileDir
     * @param recFileName
     * @param iListener
     */
    public void startAudioRecoderAndTranslate(String fileDir, String recFileName, IAudioRecordListener iListener) {

        LogUtil.Log("startAudioRecoder");
        File audioFile = FileUtil.getAnCreateFile(fileDir, recFileName);
        if (audioFile == null) {
            if (iListener != null) {
                iListener.audioFinish(false, "", "");
            }
            return;
        }

        DataOutputStream dos = null;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        AudioRecord record = null;
        LogUtil.signAudioRecordStartTime();
        try {

            fos = new FileOutputStream(audioFile);// 建立一个可存取字节的文件
            bos = new BufferedOutputStream(fos);
            dos = new DataOutputStream(bos);

            recording.set(true);

            int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                    AUDIO_CHANNEL, AUDIO_ENCODING);
            // Unlike startAudioRecoder, the buffer size is not checked here, so a negative error
            // code goes into the constructor and ends in the Throwable handler.
            record = new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE,
                    AUDIO_CHANNEL, AUDIO_ENCODING, bufferSize);
            byte[] buffer = new byte[bufferSize];

            // 开始录制音频
            record.startRecording();
            LogUtil.Log("正在录音");
            int i = 0;
            while (recording.get()) {

                int bufferReadResult = record.read(buffer, 0, bufferSize);
                // Negative read codes are skipped and the loop reads again at once, so nothing is
                // written and i does not advance.
                if (bufferReadResult < 0) {
                    continue;
                }
                // 用于计算音频讯号值大小
                if (i % 4 == 0) {
                    // 每隔4次计算一次音量
                    calculateVolume(buffer, bufferReadResult);
                }
                dos.write(buffer, 0, bufferReadResult);
                i++;
            }
            LogUtil.Log("录音完成");
            // 释放资源
            record.stop();
            record.release();

            dos.flush();
            bos.flush();
            fos.flush();
        } catch (Throwable t) {
            if (record != null) {
                record.release();
            }
            if (iListener != null) {
                iListener.audioFinish(false, "", "");
            }
            return;

        } finally {
            IoUtil.closeQuietly(dos);
            IoUtil.closeQuietly(bos);
            IoUtil.closeQuietly(fos);
        }


        LogUtil.signAudioRecordFinishTime();

        // Success is reported without checking the file length, so an empty capture still counts
        // as success.
        if (iListener != null) {
            iListener.audioFinish(true, fileDir, recFileName);
        }

        return;

    }

    /**
     * Static, so all instances share the last computed level; it keeps that value after a capture
     * stops until the next calculation.
     */
    private static int mVolume = 0;

    /**
     * Computes the level by summing squared samples, dividing by the byte count read, then taking
     * 10 * log10(2 * mean).
     */
    private void calculateVolume(byte[] buffer, double bufferReadResult) {
        // 用于计算音频讯号值大小
        long v = 0;
        // 将 buffer 内容取出，进行平方和运算
        for (int i = 0; i < buffer.length; i += 2) {
            // Pcm 16 每一个有效值用 2 个 byte 存放
            long v2 = (buffer[i + 1] << 8) | (buffer[i] & 0xff);
            // The sample just decoded is little-endian: the signed high byte is shifted left and
            // ORed with the unsigned low byte (low 0x10 and high 0xFF give -240); long keeps the
            // running sum of squares from overflowing.
            v2 = v2 * v2;
            v += v2;
        }
        // 平方和除以读取长度，得到音量大小
        double mean = v / (double) bufferReadResult;
        // Example: a mean of 5000 gives 10 * log10(10000) = 40. A silent buffer gives a mean of 0;
        // log10(0) is negative infinity, the int cast yields Integer.MIN_VALUE, and the clamp
        // below turns that into 0.
        double volume = 10 * Math.log10(2 * mean);
        mVolume = (int) volume;
        if (mVolume <= 0) {
            mVolume = 0;
        }
        // Values at or above 100 are capped, so callers see 0 to 100.
        if (mVolume >= 100) {
            mVolume = 100;
        }
    }

    public int getAudioRecoderAmplitude() {
        return mVolume;
    }

    /**
     * Only signals the loop; the capturing thread releases resources and calls the listener after
     * its current read returns.
     */
    public void stopAudioRecoder() {
        LogUtil.Log("stopAudioRecoder");
        recording.set(false);
    }


    public void transformAudioWB(final String fileDir, final String pcmFileName,
                                 final String amrFileName, final IAudioTransformListener iListener) {
        // Reports failure through the listener when the PCM source is missing; the AMR target path
        // is joined with "/" without checking the directory.
        final File file = FileUtil
                .getFile(fileDir, pcmFileName);
        if ((file == null) || (!file.exists())) {
            if (iListener != null) {
                iListener.transformFinish(false, "", "");
            }
            LogUtil.Log("语音转换 失败 文件不存在。");
            return;
        }

        LogUtil.Log("开始转换文件");
        // The callback receives the encoder's result code, where 0 means success and any other
        // value failure; success reports the directory with the PCM name.
        AmrEncoderWarp wavToAmrWrap = new AmrEncoderWarp(file,
                fileDir + "/" + amrFileName, new AmrEncoderWB.EncoderCallback() {

            @Override
            public void onCallback(int encodeResultError) {
                if (encodeResultError != 0) {
                    LogUtil.Log("转换文件失败");
                    if (iListener != null) {
                        iListener.transformFinish(false, "", "");
                    }
                } else {
                    LogUtil.Log("转换文件成功");
                    if (iListener != null) {
                        iListener.transformFinish(true, fileDir, pcmFileName);
                    }
                }
            }
        });

        wavToAmrWrap.initEncoderWB();
        // The encoder is initialised before encoding; the argument evaluates to 16000 * 40 / 1000
        // = 640.
        wavToAmrWrap.startEncodeWB(SAMPLE_RATE * 40 / 1000);
    }

    public void transformAudioNB(final String fileDir, final String pcmFileName,
                                 final String amrFileName, final IAudioTransformListener iListener) {
        final File file = FileUtil
                .getFile(fileDir, pcmFileName);
        if ((file == null) || (!file.exists())) {
            if (iListener != null) {
                iListener.transformFinish(false, "", "");
            }
            LogUtil.Log("语音转换 失败 文件不存在。");
            return;
        }

        LogUtil.Log("开始转换文件");
        AmrEncoderWarp wavToAmrWrap = new AmrEncoderWarp(file,
                fileDir + "/" + amrFileName, new AmrEncoderNB.EncoderCallback() {

            @Override
            public void onCallback(int encodeResultError) {
                if (encodeResultError != 0) {
                    LogUtil.Log("转换文件失败");
                    if (iListener != null) {
                        iListener.transformFinish(false, "", "");
                    }
                } else {
                    LogUtil.Log("转换文件成功");
                    if (iListener != null) {
                        iListener.transformFinish(true, fileDir, pcmFileName);
                    }
                }
            }
        });

        wavToAmrWrap.initEncoderNB();
        // Same value of 640 as the WB path, since it is derived from the same SAMPLE_RATE.
        wavToAmrWrap.startEncodeNB(SAMPLE_RATE * 40 / 1000);
    }


    /**
     * Decodes an AMR file given by full path; pcmFileName is handed to the decoder as given, not
     * joined to a directory.
     */
    public static void transformAudioAmr2Pcm(final String amrFilePath, final String pcmFileName, final IAudioTransformListener iListener) {
        final File file = new File(amrFilePath);
        if ((file == null) || (!file.exists())) {
            if (iListener != null) {
                iListener.transformFinish(false, "", "");
            }
            LogUtil.Log("转换Amr文件到Pcm文件失败 Pcm文件创建失败。");
            return;
        }

        LogUtil.Log("开始转换Amr文件到Pcm文件");
        final AmrDecoderWarp amrDecoderWarp = new AmrDecoderWarp(amrFilePath,
                pcmFileName, new AmrDecoder.DecoderCallback() {

            @Override
            public void onCallback(int decoderResultError) {
                if (decoderResultError != 0) {
                    LogUtil.Log("转换Amr文件到Pcm文件失败");
                    if (iListener != null) {
                        iListener.transformFinish(false, "", "");
                    }
                    // Only code -1 deletes, through FileUtil.deleteSourceFile with the AMR path
                    // and PCM name; other non-zero codes only report failure here.
                    if (decoderResultError == -1) {
                        FileUtil.deleteSourceFile(amrFilePath, pcmFileName);
                    }
                } else {
                    LogUtil.Log("转换Amr文件到Pcm文件成功");
                    if (iListener != null) {
                        iListener.transformFinish(true, amrFilePath, pcmFileName);
                    }
                }
            }
        });
        // startDecode runs only when initDecoder returns true; on false, this method calls no
        // listener itself.
        boolean result = amrDecoderWarp.initDecoder();
        if (result) {
            amrDecoderWarp.startDecode();
        }
    }

    /**
     * The PCM target under fileDir is created up front, so a failed creation is reported before
     * decoding; both paths are built as fileDir + "/" + name.
     */
    public static void transformAudioAmr2Pcm(final String fileDir, final String amrFileName,
                                             final String pcmFileName, final IAudioTransformListener iListener) {
        final File file = FileUtil
                .getAnCreateFile(fileDir, pcmFileName);
        if ((file == null) || (!file.exists())) {
            if (iListener != null) {
                iListener.transformFinish(false, "", "");
            }
            LogUtil.Log("转换Amr文件到Pcm文件失败 Pcm文件创建失败。");
            return;
        }

        LogUtil.Log("开始转换Amr文件到Pcm文件 info: filePath:" + fileDir + " amrFileName:" + amrFileName + " pcmFileName:" + pcmFileName);
        final AmrDecoderWarp amrDecoderWarp = new AmrDecoderWarp(fileDir + "/" + amrFileName,
                fileDir + "/" + pcmFileName, new AmrDecoder.DecoderCallback() {

            @Override
            public void onCallback(int decoderResultError) {
                if (decoderResultError != 0) {
                    LogUtil.Log("转换Amr文件到Pcm文件失败");
                    if (iListener != null) {
                        iListener.transformFinish(false, "", "");
                    }
                    // Code -1 deletes, through FileUtil.deleteSourceFile with the directory and
                    // PCM name; other non-zero codes only report failure here.
                    if (decoderResultError == -1) {
                        FileUtil.deleteSourceFile(fileDir, pcmFileName);
                    }
                } else {
                    LogUtil.Log("转换Amr文件到Pcm文件成功");
                    if (iListener != null) {
                        iListener.transformFinish(true, fileDir, pcmFileName);
                    }
                }
            }
        });
        boolean result = amrDecoderWarp.initDecoder();
        if (result) {
            amrDecoderWarp.startDecode();
        }
    }

}
