/* Stand-in for the camera vendor's native G.711 library (libg711): the four JNI functions of
 * com.galnovik.fivesmart.codec.HWCodeAudioG711, ITU-T G.711 A-law and u-law.
 * Encode: srclen bytes of 16-bit little-endian PCM in, srclen/2 code bytes out.
 * Decode: srclen code bytes in, 2*srclen bytes of 16-bit little-endian PCM out.
 * Each returns the number of bytes written, or -1 when an array is too short for srclen. */
#include <jni.h>

static unsigned char linear2alaw(int pcm)
{
    int mask, seg, aval;
    pcm >>= 3;
    if (pcm >= 0) {
        mask = 0xD5;
    } else {
        mask = 0x55;
        pcm = -pcm - 1;
    }
    for (seg = 0; seg < 8 && pcm > (0x20 << seg) - 1; seg++)
        ;
    if (seg >= 8)
        return (unsigned char) (0x7F ^ mask);
    aval = seg << 4;
    aval |= (seg < 2 ? pcm >> 1 : pcm >> seg) & 0x0F;
    return (unsigned char) (aval ^ mask);
}

static int alaw2linear(unsigned char a)
{
    int t, seg;
    a ^= 0x55;
    t = (a & 0x0F) << 4;
    seg = (a & 0x70) >> 4;
    if (seg == 0)
        t += 8;
    else
        t = (t + 0x108) << (seg - 1);
    return (a & 0x80) ? t : -t;
}

static unsigned char linear2ulaw(int pcm)
{
    int mask, seg;
    pcm >>= 2;
    if (pcm < 0) {
        pcm = -pcm;
        mask = 0x7F;
    } else {
        mask = 0xFF;
    }
    if (pcm > 8159)
        pcm = 8159;
    pcm += 0x84 >> 2;
    for (seg = 0; seg < 8 && pcm > (0x40 << seg) - 1; seg++)
        ;
    if (seg >= 8)
        return (unsigned char) (0x7F ^ mask);
    return (unsigned char) (((seg << 4) | ((pcm >> (seg + 1)) & 0x0F)) ^ mask);
}

static int ulaw2linear(unsigned char u)
{
    int t;
    u = ~u;
    t = ((u & 0x0F) << 3) + 0x84;
    t <<= (u & 0x70) >> 4;
    return (u & 0x80) ? (0x84 - t) : (t - 0x84);
}

static jint encode(JNIEnv *env, jbyteArray speech, jbyteArray bitstream, jint srclen, unsigned char (*law)(int))
{
    jint n = srclen / 2, i;
    jbyte *in, *out;
    if (srclen < 0 || (*env)->GetArrayLength(env, speech) < srclen || (*env)->GetArrayLength(env, bitstream) < n)
        return -1;
    in = (*env)->GetByteArrayElements(env, speech, NULL);
    out = (*env)->GetByteArrayElements(env, bitstream, NULL);
    for (i = 0; i < n; i++) {
        int pcm = (short) ((in[2 * i] & 0xFF) | (in[2 * i + 1] << 8));
        out[i] = (jbyte) law(pcm);
    }
    (*env)->ReleaseByteArrayElements(env, speech, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, bitstream, out, 0);
    return n;
}

static jint decode(JNIEnv *env, jbyteArray bitstream, jbyteArray speech, jint srclen, int (*law)(unsigned char))
{
    jint i;
    jbyte *in, *out;
    if (srclen < 0 || (*env)->GetArrayLength(env, bitstream) < srclen || (*env)->GetArrayLength(env, speech) < 2 * srclen)
        return -1;
    in = (*env)->GetByteArrayElements(env, bitstream, NULL);
    out = (*env)->GetByteArrayElements(env, speech, NULL);
    for (i = 0; i < srclen; i++) {
        int pcm = law((unsigned char) in[i]);
        out[2 * i] = (jbyte) (pcm & 0xFF);
        out[2 * i + 1] = (jbyte) ((pcm >> 8) & 0xFF);
    }
    (*env)->ReleaseByteArrayElements(env, bitstream, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, speech, out, 0);
    return 2 * srclen;
}

JNIEXPORT jint JNICALL Java_com_galnovik_fivesmart_codec_HWCodeAudioG711_g711uEncode(JNIEnv *env, jobject thiz,
        jbyteArray speechData, jbyteArray bitstreamData, jint srclen)
{
    return encode(env, speechData, bitstreamData, srclen, linear2ulaw);
}

JNIEXPORT jint JNICALL Java_com_galnovik_fivesmart_codec_HWCodeAudioG711_g711uDecode(JNIEnv *env, jobject thiz,
        jbyteArray bitstreamData, jbyteArray speechData, jint srclen)
{
    return decode(env, bitstreamData, speechData, srclen, ulaw2linear);
}

JNIEXPORT jint JNICALL Java_com_galnovik_fivesmart_codec_HWCodeAudioG711_g711aEncode(JNIEnv *env, jobject thiz,
        jbyteArray speechData, jbyteArray bitstreamData, jint srclen)
{
    return encode(env, speechData, bitstreamData, srclen, linear2alaw);
}

JNIEXPORT jint JNICALL Java_com_galnovik_fivesmart_codec_HWCodeAudioG711_g711aDecode(JNIEnv *env, jobject thiz,
        jbyteArray bitstreamData, jbyteArray speechData, jint srclen)
{
    return decode(env, bitstreamData, speechData, srclen, alaw2linear);
}
