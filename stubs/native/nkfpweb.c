/*
 * STAND-IN for the native library nkfpweb (the vendor's fingerprint scanner driver, extraction
 * engine and licence client), which cannot be had here. It implements only the native methods
 * that the Java wrappers in br.com.pridatro declare:
 *  - NImage.loadBMP/saveBMP: 8-bit greyscale BMP read/write (24/32-bit converted to grey on load).
 *  - ScannerMan/Scanner: one plain scanner device with a fixed id. startCapturing reads the BMP file
 *    named by the Java system property NKFPWEB_SCAN_IMAGE and, on a thread of its own, delivers it
 *    as an ImageScanned event through Scanner.fireEvent. With no property set nothing is delivered.
 *  - NFExtractor: a simple extractor computed from the pixels (thresholding, thinning, crossing
 *    numbers for minutiae, Poincare index on a block orientation field for cores and deltas).
 *  - NFRecord: reads the counts and items back out of the record bytes.
 *  - NLicensing: the licence server stand-in ALWAYS refuses.
 *
 * Record layout written by innerExtract (little-endian):
 *   0-3   'N' 'K' 'F' 'R'         magic
 *   4-5   image width             6-7  image height
 *   8     minutia count           9    core count
 *   10    delta count             11   double core count
 *   12-14 0 (reserved)
 *   15    Position code (Position.eval())
 *   16    ImpressionType ordinal
 *   17    quality 0-100 from the image contrast (standard deviation of the grey levels)
 *   18    G: the image's mean grey level 0-255
 *   19    0 (reserved)
 *   20-   items, in this order; x, y are u16, angles one byte each (0-255 = one full turn):
 *         minutiae    x y angle                  (5 bytes each)
 *         cores       x y angle                  (5 bytes each)
 *         deltas      x y angle1 angle2 angle3   (7 bytes each)
 *         double core x y                        (4 bytes each)
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define HEADER_SIZE 20
#define MAX_MINUTIAE 100
#define MAX_SINGULAR 4
#define BLOCK 16
#define MARGIN 8

static const int ITEM_SIZE[4] = { 5, 5, 7, 4 };

static void throwNew(JNIEnv *env, const char *cls, const char *msg)
{
    jclass c = (*env)->FindClass(env, cls);
    if (c != NULL)
        (*env)->ThrowNew(env, c, msg);
}

static unsigned rd16(const unsigned char *p) { return p[0] | (p[1] << 8); }
static long rd32(const unsigned char *p) { return (long) (int) (p[0] | (p[1] << 8) | (p[2] << 16) | ((unsigned) p[3] << 24)); }
static void wr16(unsigned char *p, unsigned v) { p[0] = v & 0xFF; p[1] = (v >> 8) & 0xFF; }
static void wr32(unsigned char *p, unsigned long v) { wr16(p, v & 0xFFFF); wr16(p + 2, (v >> 16) & 0xFFFF); }

/* ---------------------------------------------------------------- BMP */

/* Decodes a BMP into a malloc'd greyscale buffer (top-down rows); returns NULL if unsupported. */
static unsigned char *decodeBMP(const unsigned char *d, long n, int *pw, int *ph)
{
    if (n < 54 || d[0] != 'B' || d[1] != 'M')
        return NULL;
    long off = rd32(d + 10), dib = rd32(d + 14), w = rd32(d + 18), h = rd32(d + 22);
    int bpp = rd16(d + 28);
    long comp = rd32(d + 30), colors = rd32(d + 46);
    int topDown = h < 0;
    if (topDown)
        h = -h;
    if (dib < 12 || w <= 0 || h <= 0 || w > 65535 || h > 65535 || comp != 0 || (bpp != 8 && bpp != 24 && bpp != 32))
        return NULL;
    long stride = ((w * bpp + 31) / 32) * 4;
    if (off < 0 || off + stride * h > n)
        return NULL;
    unsigned char grey[256];
    if (bpp == 8) {
        if (colors <= 0 || colors > 256)
            colors = 256;
        for (int i = 0; i < 256; i++) {
            const unsigned char *e = d + 14 + dib + 4 * i;
            grey[i] = (i < colors && e + 3 <= d + off) ? (unsigned char) ((e[2] * 299 + e[1] * 587 + e[0] * 114) / 1000) : (unsigned char) i;
        }
    }
    unsigned char *out = malloc((size_t) w * h);
    if (out == NULL)
        return NULL;
    for (long y = 0; y < h; y++) {
        const unsigned char *row = d + off + stride * (topDown ? y : h - 1 - y);
        for (long x = 0; x < w; x++) {
            const unsigned char *px = row + x * (bpp / 8);
            out[y * w + x] = bpp == 8 ? grey[px[0]] : (unsigned char) ((px[2] * 299 + px[1] * 587 + px[0] * 114) / 1000);
        }
    }
    *pw = (int) w;
    *ph = (int) h;
    return out;
}

static jfieldID fid(JNIEnv *env, jobject o, const char *name, const char *sig)
{
    jclass c = (*env)->GetObjectClass(env, o);
    return (*env)->GetFieldID(env, c, name, sig);
}

JNIEXPORT void JNICALL Java_br_com_pridatro_images_NImage_loadBMP(JNIEnv *env, jobject self, jbyteArray data)
{
    if (data == NULL) {
        throwNew(env, "java/lang/NullPointerException", "no BMP data");
        return;
    }
    jsize n = (*env)->GetArrayLength(env, data);
    jbyte *d = (*env)->GetByteArrayElements(env, data, NULL);
    int w, h;
    unsigned char *pix = decodeBMP((const unsigned char *) d, n, &w, &h);
    (*env)->ReleaseByteArrayElements(env, data, d, JNI_ABORT);
    if (pix == NULL) {
        throwNew(env, "java/lang/IllegalArgumentException", "not a supported BMP image");
        return;
    }
    jbyteArray buf = (*env)->NewByteArray(env, w * h);
    if (buf != NULL) {
        (*env)->SetByteArrayRegion(env, buf, 0, w * h, (const jbyte *) pix);
        (*env)->SetIntField(env, self, fid(env, self, "width", "I"), w);
        (*env)->SetIntField(env, self, fid(env, self, "height", "I"), h);
        (*env)->SetObjectField(env, self, fid(env, self, "buffer", "[B"), buf);
    }
    free(pix);
}

JNIEXPORT jbyteArray JNICALL Java_br_com_pridatro_images_NImage_saveBMP(JNIEnv *env, jobject self)
{
    int w = (*env)->GetIntField(env, self, fid(env, self, "width", "I"));
    int h = (*env)->GetIntField(env, self, fid(env, self, "height", "I"));
    jbyteArray buf = (*env)->GetObjectField(env, self, fid(env, self, "buffer", "[B"));
    if (buf == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, buf) < (jlong) w * h) {
        throwNew(env, "java/lang/IllegalStateException", "image has no pixels to save");
        return NULL;
    }
    long stride = (w + 3) / 4 * 4, off = 14 + 40 + 1024, size = off + stride * h;
    unsigned char *out = calloc(1, size);
    if (out == NULL) {
        throwNew(env, "java/lang/OutOfMemoryError", "saveBMP");
        return NULL;
    }
    out[0] = 'B'; out[1] = 'M';
    wr32(out + 2, size); wr32(out + 10, off);
    wr32(out + 14, 40); wr32(out + 18, w); wr32(out + 22, h);
    wr16(out + 26, 1); wr16(out + 28, 8);
    wr32(out + 34, stride * h); wr32(out + 38, 2835); wr32(out + 42, 2835);
    wr32(out + 46, 256); wr32(out + 50, 256);
    for (int i = 0; i < 256; i++)
        out[54 + 4 * i] = out[55 + 4 * i] = out[56 + 4 * i] = (unsigned char) i;
    jbyte *pix = (*env)->GetByteArrayElements(env, buf, NULL);
    for (int y = 0; y < h; y++)
        memcpy(out + off + stride * (h - 1 - y), pix + (long) y * w, w);
    (*env)->ReleaseByteArrayElements(env, buf, pix, JNI_ABORT);
    jbyteArray res = (*env)->NewByteArray(env, size);
    if (res != NULL)
        (*env)->SetByteArrayRegion(env, res, 0, size, (const jbyte *) out);
    free(out);
    return res;
}

/* ---------------------------------------------------------------- extraction */

static int angleByte(double rad)
{
    double a = fmod(rad, 2 * M_PI);
    if (a < 0)
        a += 2 * M_PI;
    return (int) lround(a * 256 / (2 * M_PI)) & 0xFF;
}

/* One pass of Zhang-Suen thinning; returns the number of pixels removed. */
static int thinPass(unsigned char *b, unsigned char *mark, int w, int h, int step)
{
    int removed = 0;
    memset(mark, 0, (size_t) w * h);
    for (int y = 1; y < h - 1; y++)
        for (int x = 1; x < w - 1; x++) {
            unsigned char *c = b + y * w + x;
            if (!*c)
                continue;
            int p[8] = { c[-w], c[-w + 1], c[1], c[w + 1], c[w], c[w - 1], c[-1], c[-w - 1] };
            int nb = 0, tr = 0;
            for (int i = 0; i < 8; i++) {
                nb += p[i];
                tr += !p[i] && p[(i + 1) % 8];
            }
            if (nb < 2 || nb > 6 || tr != 1)
                continue;
            if (step == 0 ? (p[0] && p[2] && p[4]) || (p[2] && p[4] && p[6])
                          : (p[0] && p[2] && p[6]) || (p[0] && p[4] && p[6]))
                continue;
            mark[y * w + x] = 1;
            removed++;
        }
    for (long i = 0; i < (long) w * h; i++)
        if (mark[i])
            b[i] = 0;
    return removed;
}

static const int NX[8] = { 0, 1, 1, 1, 0, -1, -1, -1 };
static const int NY[8] = { -1, -1, 0, 1, 1, 1, 0, -1 };

/* Wraps an orientation difference into (-pi/2, pi/2]. */
static double orientDiff(double a, double b)
{
    double d = b - a;
    while (d > M_PI / 2)
        d -= M_PI;
    while (d <= -M_PI / 2)
        d += M_PI;
    return d;
}

static jlong extractorCount = 0;

JNIEXPORT jlong JNICALL Java_br_com_pridatro_fingers_NFExtractor_innerCreateExtractor(JNIEnv *env, jobject self)
{
    return __sync_add_and_fetch(&extractorCount, 1);
}

JNIEXPORT jbyteArray JNICALL Java_br_com_pridatro_fingers_NFExtractor_innerExtract(JNIEnv *env, jobject self, jobject image, jobject position, jobject it)
{
    if (image == NULL || position == NULL) {
        throwNew(env, "java/lang/NullPointerException", "image and position are needed");
        return NULL;
    }
    int w = (*env)->GetIntField(env, image, fid(env, image, "width", "I"));
    int h = (*env)->GetIntField(env, image, fid(env, image, "height", "I"));
    jbyteArray buf = (*env)->GetObjectField(env, image, fid(env, image, "buffer", "[B"));
    if (buf == NULL || w <= 0 || h <= 0 || w > 65535 || h > 65535 || (*env)->GetArrayLength(env, buf) < (jlong) w * h) {
        throwNew(env, "java/lang/IllegalArgumentException", "image has no pixels");
        return NULL;
    }
    jclass pc = (*env)->GetObjectClass(env, position);
    int pos = (*env)->CallIntMethod(env, position, (*env)->GetMethodID(env, pc, "eval", "()I"));
    int imp = 0;
    if (it != NULL) {
        jclass ic = (*env)->GetObjectClass(env, it);
        imp = (*env)->CallIntMethod(env, it, (*env)->GetMethodID(env, ic, "ordinal", "()I"));
    }
    long n = (long) w * h;
    unsigned char *g = malloc(n), *b = malloc(n), *mark = malloc(n);
    int nbx = w / BLOCK, nby = h / BLOCK;
    double *orient = malloc(sizeof(double) * (nbx * nby + 1));
    unsigned char *valid = calloc(nbx * nby + 1, 1);
    unsigned char *rec = malloc(HEADER_SIZE + MAX_MINUTIAE * 5 + MAX_SINGULAR * (5 + 7 + 4));
    if (!g || !b || !mark || !orient || !valid || !rec) {
        free(g); free(b); free(mark); free(orient); free(valid); free(rec);
        throwNew(env, "java/lang/OutOfMemoryError", "innerExtract");
        return NULL;
    }
    (*env)->GetByteArrayRegion(env, buf, 0, n, (jbyte *) g);

    /* contrast: mean and standard deviation of the grey levels */
    double sum = 0, sq = 0;
    for (long i = 0; i < n; i++) {
        sum += g[i];
        sq += (double) g[i] * g[i];
    }
    double mean = sum / n, sd = sqrt(fmax(0, sq / n - mean * mean));
    int quality = (int) fmin(100, sd * 100 / 80);

    /* block orientation field from Sobel gradients; flat blocks are background */
    for (int by = 0; by < nby; by++)
        for (int bx = 0; bx < nbx; bx++) {
            double gxx = 0, gyy = 0, gxy = 0;
            for (int y = by * BLOCK; y < (by + 1) * BLOCK; y++)
                for (int x = bx * BLOCK; x < (bx + 1) * BLOCK; x++) {
                    if (x < 1 || y < 1 || x >= w - 1 || y >= h - 1)
                        continue;
                    const unsigned char *c = g + (long) y * w + x;
                    double gx = (c[-w + 1] + 2 * c[1] + c[w + 1]) - (c[-w - 1] + 2 * c[-1] + c[w - 1]);
                    double gy = (c[w - 1] + 2 * c[w] + c[w + 1]) - (c[-w - 1] + 2 * c[-w] + c[-w + 1]);
                    gxx += gx * gx; gyy += gy * gy; gxy += gx * gy;
                }
            int k = by * nbx + bx;
            orient[k] = 0.5 * atan2(2 * gxy, gxx - gyy) + M_PI / 2;
            valid[k] = (gxx + gyy) / (BLOCK * BLOCK) > 400;
        }

    /* ridges = pixels darker than the mean, thinned to one pixel */
    for (long i = 0; i < n; i++)
        b[i] = g[i] < mean;
    for (int x = 0; x < w; x++)
        b[x] = b[(long) (h - 1) * w + x] = 0;
    for (int y = 0; y < h; y++)
        b[(long) y * w] = b[(long) y * w + w - 1] = 0;
    while (thinPass(b, mark, w, h, 0) + thinPass(b, mark, w, h, 1) > 0)
        ;

    /* minutiae: crossing number 1 (ridge ending) or 3 (bifurcation) on the skeleton */
    unsigned char *items = rec + HEADER_SIZE;
    int nm = 0;
    for (int y = MARGIN; y < h - MARGIN && nm < MAX_MINUTIAE; y++)
        for (int x = MARGIN; x < w - MARGIN && nm < MAX_MINUTIAE; x++) {
            if (!b[(long) y * w + x])
                continue;
            int cn = 0, nb = 0;
            for (int i = 0; i < 8; i++) {
                int p = b[(long) (y + NY[i]) * w + x + NX[i]], q = b[(long) (y + NY[(i + 1) % 8]) * w + x + NX[(i + 1) % 8]];
                cn += p != q;
                nb += p;
            }
            cn /= 2;
            double ang;
            if (cn == 1 && nb == 1) {
                /* follow the ridge back a few steps; the minutia points away from it */
                int cx = x, cy = y, px = -1, py = -1;
                for (int s = 0; s < 6; s++) {
                    int moved = 0;
                    for (int i = 0; i < 8 && !moved; i++) {
                        int nx = cx + NX[i], ny = cy + NY[i];
                        if (nx < 0 || ny < 0 || nx >= w || ny >= h || (nx == px && ny == py) || (nx == x && ny == y))
                            continue;
                        if (b[(long) ny * w + nx]) {
                            px = cx; py = cy; cx = nx; cy = ny;
                            moved = 1;
                        }
                    }
                    if (!moved)
                        break;
                }
                ang = atan2(y - cy, x - cx);
            } else if (cn == 3) {
                int bx = x / BLOCK, by = y / BLOCK;
                ang = (bx < nbx && by < nby) ? orient[by * nbx + bx] : 0;
            } else
                continue;
            unsigned char *m = items + 5 * nm++;
            wr16(m, x); wr16(m + 2, y); m[4] = (unsigned char) angleByte(ang);
        }

    /* cores and deltas: Poincare index around each inner block */
    static const int RX[8] = { -1, 0, 1, 1, 1, 0, -1, -1 };
    static const int RY[8] = { -1, -1, -1, 0, 1, 1, 1, 0 };
    int cores[MAX_SINGULAR][3], deltas[MAX_SINGULAR][5], nc = 0, nd = 0;
    for (int by = 1; by < nby - 1; by++)
        for (int bx = 1; bx < nbx - 1; bx++) {
            int ok = valid[by * nbx + bx];
            double idx = 0;
            for (int i = 0; i < 8 && ok; i++) {
                int k1 = (by + RY[i]) * nbx + bx + RX[i], k2 = (by + RY[(i + 1) % 8]) * nbx + bx + RX[(i + 1) % 8];
                ok = valid[k1];
                idx += orientDiff(orient[k1], orient[k2]);
            }
            if (!ok)
                continue;
            int cx = bx * BLOCK + BLOCK / 2, cy = by * BLOCK + BLOCK / 2, near = 0;
            if (fabs(idx - M_PI) < 0.5 && nc < MAX_SINGULAR) {
                for (int j = 0; j < nc; j++)
                    near |= abs(cores[j][0] - cx) <= 2 * BLOCK && abs(cores[j][1] - cy) <= 2 * BLOCK;
                if (!near) {
                    cores[nc][0] = cx; cores[nc][1] = cy;
                    cores[nc++][2] = angleByte(orient[by * nbx + bx]);
                }
            } else if (fabs(idx + M_PI) < 0.5 && nd < MAX_SINGULAR) {
                for (int j = 0; j < nd; j++)
                    near |= abs(deltas[j][0] - cx) <= 2 * BLOCK && abs(deltas[j][1] - cy) <= 2 * BLOCK;
                if (!near) {
                    deltas[nd][0] = cx; deltas[nd][1] = cy;
                    deltas[nd][2] = angleByte(orient[by * nbx + bx - 1]);
                    deltas[nd][3] = angleByte(orient[(by - 1) * nbx + bx + 1]);
                    deltas[nd++][4] = angleByte(orient[(by + 1) * nbx + bx + 1]);
                }
            }
        }
    /* a double core: two cores close to each other, reported at their midpoint */
    int dcs[MAX_SINGULAR][2], ndc = 0;
    for (int i = 0; i < nc; i++)
        for (int j = i + 1; j < nc && ndc < MAX_SINGULAR; j++)
            if (abs(cores[i][0] - cores[j][0]) <= 5 * BLOCK && abs(cores[i][1] - cores[j][1]) <= 5 * BLOCK) {
                dcs[ndc][0] = (cores[i][0] + cores[j][0]) / 2;
                dcs[ndc++][1] = (cores[i][1] + cores[j][1]) / 2;
            }

    unsigned char *p = items + 5 * nm;
    for (int i = 0; i < nc; i++, p += 5) {
        wr16(p, cores[i][0]); wr16(p + 2, cores[i][1]); p[4] = (unsigned char) cores[i][2];
    }
    for (int i = 0; i < nd; i++, p += 7) {
        wr16(p, deltas[i][0]); wr16(p + 2, deltas[i][1]);
        p[4] = (unsigned char) deltas[i][2]; p[5] = (unsigned char) deltas[i][3]; p[6] = (unsigned char) deltas[i][4];
    }
    for (int i = 0; i < ndc; i++, p += 4) {
        wr16(p, dcs[i][0]); wr16(p + 2, dcs[i][1]);
    }

    memset(rec, 0, HEADER_SIZE);
    memcpy(rec, "NKFR", 4);
    wr16(rec + 4, w); wr16(rec + 6, h);
    rec[8] = (unsigned char) nm; rec[9] = (unsigned char) nc; rec[10] = (unsigned char) nd; rec[11] = (unsigned char) ndc;
    rec[15] = (unsigned char) pos;
    rec[16] = (unsigned char) imp;
    rec[17] = (unsigned char) quality;
    rec[18] = (unsigned char) lround(mean);
    jsize size = (jsize) (p - rec);
    jbyteArray res = (*env)->NewByteArray(env, size);
    if (res != NULL)
        (*env)->SetByteArrayRegion(env, res, 0, size, (const jbyte *) rec);
    free(g); free(b); free(mark); free(orient); free(valid); free(rec);
    return res;
}

/* ---------------------------------------------------------------- record */

/* Copies the record bytes out of NFRecord.data; returns NULL if it is not a record. */
static unsigned char *recordOf(JNIEnv *env, jobject self, jsize *len)
{
    jbyteArray data = (*env)->GetObjectField(env, self, fid(env, self, "data", "[B"));
    if (data == NULL)
        return NULL;
    *len = (*env)->GetArrayLength(env, data);
    if (*len < HEADER_SIZE)
        return NULL;
    unsigned char *r = malloc(*len);
    if (r == NULL)
        return NULL;
    (*env)->GetByteArrayRegion(env, data, 0, *len, (jbyte *) r);
    if (memcmp(r, "NKFR", 4) != 0) {
        free(r);
        return NULL;
    }
    return r;
}

/* Count of items of one type that fit wholly in the record; *offset gets where they start. */
static int itemCount(const unsigned char *r, jsize len, int type, long *offset)
{
    if (type < 0 || type > 3)
        return 0;
    long off = HEADER_SIZE;
    for (int t = 0; t < type; t++)
        off += (long) r[8 + t] * ITEM_SIZE[t];
    int count = r[8 + type];
    while (count > 0 && off + (long) count * ITEM_SIZE[type] > len)
        count--;
    *offset = off;
    return count;
}

JNIEXPORT jint JNICALL Java_br_com_pridatro_templates_NFRecord_innerGetItemCount(JNIEnv *env, jobject self, jint type)
{
    jsize len;
    long off;
    unsigned char *r = recordOf(env, self, &len);
    if (r == NULL)
        return 0;
    int count = itemCount(r, len, type, &off);
    free(r);
    return count;
}

static void setInt(JNIEnv *env, jobject o, const char *name, int v)
{
    jfieldID f = fid(env, o, name, "I");
    if (f != NULL)
        (*env)->SetIntField(env, o, f, v);
}

JNIEXPORT void JNICALL Java_br_com_pridatro_templates_NFRecord_innerFillItems(JNIEnv *env, jobject self, jint type, jobjectArray items)
{
    jsize len;
    long off;
    unsigned char *r = recordOf(env, self, &len);
    if (r == NULL || items == NULL) {
        free(r);
        return;
    }
    int count = itemCount(r, len, type, &off);
    jsize n = (*env)->GetArrayLength(env, items);
    for (int i = 0; i < count && i < n && !(*env)->ExceptionCheck(env); i++) {
        jobject o = (*env)->GetObjectArrayElement(env, items, i);
        if (o == NULL)
            continue;
        const unsigned char *p = r + off + (long) i * ITEM_SIZE[type];
        setInt(env, o, "x", rd16(p));
        setInt(env, o, "y", rd16(p + 2));
        if (type == 0 || type == 1)
            setInt(env, o, "angle", p[4]);
        else if (type == 2) {
            setInt(env, o, "angle1", p[4]);
            setInt(env, o, "angle2", p[5]);
            setInt(env, o, "angle3", p[6]);
        }
        (*env)->DeleteLocalRef(env, o);
    }
    free(r);
}

/* ---------------------------------------------------------------- scanner device */

#define SCANNER_HANDLE 1
#define SCANNER_ID "NKFPWEB-STANDIN-0"
#define SCAN_DELAY_US 300000 /* a finger is "placed" this long after capturing starts */

static JavaVM *jvm;
static pthread_mutex_t scanLock = PTHREAD_MUTEX_INITIALIZER;
static int capturing = 0;
static long generation = 0;

struct capture {
    long generation;
    char *path;
    jobject scanner, eventClass, kindClass, imageClass;
};

static int stillCapturing(long gen)
{
    pthread_mutex_lock(&scanLock);
    int r = capturing && generation == gen;
    pthread_mutex_unlock(&scanLock);
    return r;
}

static unsigned char *readFile(const char *path, long *n)
{
    FILE *f = fopen(path, "rb");
    if (f == NULL)
        return NULL;
    unsigned char *d = NULL;
    if (fseek(f, 0, SEEK_END) == 0 && (*n = ftell(f)) > 0 && fseek(f, 0, SEEK_SET) == 0 && (d = malloc(*n)) != NULL
        && fread(d, 1, *n, f) != (size_t) *n) {
        free(d);
        d = NULL;
    }
    fclose(f);
    return d;
}

static void deliver(JNIEnv *env, struct capture *c)
{
    long n = 0;
    int w, h;
    unsigned char *file = readFile(c->path, &n);
    unsigned char *pix = file ? decodeBMP(file, n, &w, &h) : NULL;
    free(file);
    if (pix == NULL) {
        fprintf(stderr, "nkfpweb stand-in: cannot read a BMP image from %s\n", c->path);
        return;
    }
    jbyteArray buf = (*env)->NewByteArray(env, w * h);
    if (buf == NULL) {
        free(pix);
        return;
    }
    (*env)->SetByteArrayRegion(env, buf, 0, w * h, (const jbyte *) pix);
    free(pix);
    jobject image = (*env)->NewObject(env, c->imageClass, (*env)->GetMethodID(env, c->imageClass, "<init>", "(II[B)V"), w, h, buf);
    jobject event = (*env)->AllocObject(env, c->eventClass);
    jfieldID kindField = (*env)->GetStaticFieldID(env, c->kindClass, "ImageScanned", "Lbr/com/pridatro/scanners/Scanner$ScanEventKind;");
    if (image == NULL || event == NULL || kindField == NULL)
        return;
    (*env)->SetObjectField(env, event, (*env)->GetFieldID(env, c->eventClass, "kind", "Lbr/com/pridatro/scanners/Scanner$ScanEventKind;"),
                           (*env)->GetStaticObjectField(env, c->kindClass, kindField));
    (*env)->SetObjectField(env, event, (*env)->GetFieldID(env, c->eventClass, "image", "Lbr/com/pridatro/images/NImage;"), image);
    if (!stillCapturing(c->generation))
        return;
    jclass sc = (*env)->GetObjectClass(env, c->scanner);
    jmethodID fire = (*env)->GetMethodID(env, sc, "fireEvent", "(Lbr/com/pridatro/scanners/Scanner$ScanEvent;)V");
    if (fire != NULL)
        (*env)->CallVoidMethod(env, c->scanner, fire, event);
}

static void *captureThread(void *arg)
{
    struct capture *c = arg;
    JNIEnv *env;
    usleep(SCAN_DELAY_US);
    if ((*jvm)->AttachCurrentThread(jvm, (void **) &env, NULL) != JNI_OK)
        return NULL;
    if (stillCapturing(c->generation))
        deliver(env, c);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    (*env)->DeleteGlobalRef(env, c->scanner);
    (*env)->DeleteGlobalRef(env, c->eventClass);
    (*env)->DeleteGlobalRef(env, c->kindClass);
    (*env)->DeleteGlobalRef(env, c->imageClass);
    free(c->path);
    free(c);
    (*jvm)->DetachCurrentThread(jvm);
    return NULL;
}

static jobject staticClass(JNIEnv *env, jclass sc, const char *name)
{
    jmethodID m = (*env)->GetStaticMethodID(env, sc, name, "()Ljava/lang/Class;");
    jobject r = m ? (*env)->CallStaticObjectMethod(env, sc, m) : NULL;
    return r ? (*env)->NewGlobalRef(env, r) : NULL;
}

/* The scan image: system property NKFPWEB_SCAN_IMAGE, or NULL when not set. */
static char *scanImagePath(JNIEnv *env)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring v = (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "NKFPWEB_SCAN_IMAGE"));
    if (v == NULL || (*env)->ExceptionCheck(env))
        return NULL;
    const char *s = (*env)->GetStringUTFChars(env, v, NULL);
    char *r = *s ? strdup(s) : NULL;
    (*env)->ReleaseStringUTFChars(env, v, s);
    return r;
}

JNIEXPORT void JNICALL Java_br_com_pridatro_scanners_Scanner_innerStartCapturing(JNIEnv *env, jobject self, jlong h)
{
    pthread_mutex_lock(&scanLock);
    int already = capturing;
    capturing = 1;
    long gen = already ? generation : ++generation;
    pthread_mutex_unlock(&scanLock);
    char *path = already ? NULL : scanImagePath(env);
    if (path == NULL)
        return;
    struct capture *c = calloc(1, sizeof *c);
    jclass sc = (*env)->GetObjectClass(env, self);
    (*env)->GetJavaVM(env, &jvm);
    c->generation = gen;
    c->path = path;
    c->scanner = (*env)->NewGlobalRef(env, self);
    c->eventClass = staticClass(env, sc, "getEventClass");
    c->kindClass = staticClass(env, sc, "getEventKindClass");
    c->imageClass = staticClass(env, sc, "getImageClass");
    pthread_t t;
    if (c->eventClass == NULL || c->kindClass == NULL || c->imageClass == NULL || pthread_create(&t, NULL, captureThread, c) != 0) {
        (*env)->DeleteGlobalRef(env, c->scanner);
        if (c->eventClass) (*env)->DeleteGlobalRef(env, c->eventClass);
        if (c->kindClass) (*env)->DeleteGlobalRef(env, c->kindClass);
        if (c->imageClass) (*env)->DeleteGlobalRef(env, c->imageClass);
        free(path);
        free(c);
        return;
    }
    pthread_detach(t);
}

JNIEXPORT void JNICALL Java_br_com_pridatro_scanners_Scanner_innerStopCapturing(JNIEnv *env, jobject self, jlong h)
{
    pthread_mutex_lock(&scanLock);
    capturing = 0;
    pthread_mutex_unlock(&scanLock);
}

JNIEXPORT jboolean JNICALL Java_br_com_pridatro_scanners_Scanner_innerIsCapturing(JNIEnv *env, jobject self, jlong h)
{
    pthread_mutex_lock(&scanLock);
    int r = capturing;
    pthread_mutex_unlock(&scanLock);
    return r ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_br_com_pridatro_scanners_Scanner_innerGetID(JNIEnv *env, jobject self, jlong h)
{
    return (*env)->NewStringUTF(env, SCANNER_ID);
}

JNIEXPORT jboolean JNICALL Java_br_com_pridatro_scanners_ScannerMan_innerInitialize(JNIEnv *env, jobject self)
{
    return JNI_TRUE;
}

JNIEXPORT jlongArray JNICALL Java_br_com_pridatro_scanners_ScannerMan_innerGetScanners(JNIEnv *env, jobject self)
{
    jlong handles[1] = { SCANNER_HANDLE };
    jlongArray r = (*env)->NewLongArray(env, 1);
    if (r != NULL)
        (*env)->SetLongArrayRegion(env, r, 0, 1, handles);
    return r;
}

JNIEXPORT void JNICALL Java_br_com_pridatro_scanners_ScannerMan_innerRelease(JNIEnv *env, jobject self)
{
    Java_br_com_pridatro_scanners_Scanner_innerStopCapturing(env, NULL, SCANNER_HANDLE);
}

/* ---------------------------------------------------------------- licensing */

/* The licence server stand-in ALWAYS refuses: no date, host or number of days makes it pass. */
JNIEXPORT jint JNICALL Java_br_com_pridatro_licensing_NLicensing_innerLicenseCheck(JNIEnv *env, jclass cls, jobject timeStamp, jstring hostName)
{
    return 0; /* NLicenseType.None */
}

JNIEXPORT jboolean JNICALL Java_br_com_pridatro_licensing_NLicensing_licenseObtain(JNIEnv *env, jclass cls, jobject timeStamp, jstring hostName, jint days)
{
    return JNI_FALSE;
}
