/*
 * Holds static drawable id tables grouped by category, one full-size array and one thumbnail array
 * per category, plus static Bitmap lists for decoded images. Within a pair, index i of the
 * full-size array and index i of the thumbnail array name the same picture. allImageIds and
 * allThumbIds join twelve categories in one order, so their indices also line up. Every Bitmap
 * list starts empty and nothing here fills or clears it; collap has no list and miscBitmaps has no
 * id arrays. All fields are public, static and mutable, so a write is seen by every reader.
 */
package silent.videobackgroundchanger.com.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;

import silent.videobackgroundchanger.com.R;

public class ThemeResources {

    /**
     * Five abstract images, which sit at indices 35 to 39 of allImageIds; abstractThumbIds lists
     * their previews in the same order.
     */
    public static int[] abstractIds ={
        R.drawable.abstract1,
        R.drawable.abstract2,
        R.drawable.abstract3,
        R.drawable.abstract4,
        R.drawable.abstract5
    };

    public static int[] abstractThumbIds ={
            R.drawable.abstract1_t,
            R.drawable.abstract2_t,
            R.drawable.abstract3_t,
            R.drawable.abstract4_t,
            R.drawable.abstract5_t
    };

    /**
     * Starts empty; ArrayList is not synchronized, so sharing this or any Bitmap list across
     * threads needs outside locking.
     */
    public static ArrayList<Bitmap> abstractBitmaps =new ArrayList<>();

    /**
     * Five canvas images, indices 25 to 29 of allImageIds.
     */
    public static int[] canvasIds ={
            R.drawable.canvas1,
            R.drawable.canvas2,
            R.drawable.canvas3,
            R.drawable.canvas4,
            R.drawable.canvas5
    };
    /**
     * The preview for canvasIds[i] is canvasThumbIds[i]; reordering one array without the other
     * breaks that pairing.
     */
    public static int[] canvasThumbIds ={
            R.drawable.canvas1_t,
            R.drawable.canvas2_t,
            R.drawable.canvas3_t,
            R.drawable.canvas4_t,
            R.drawable.canvas5_t
    };

    public static ArrayList<Bitmap> canvasBitmaps =new ArrayList<>();
    /**
     * No id array in this class corresponds to this list.
     */
    public static ArrayList<Bitmap> miscBitmaps =new ArrayList<>();

    /**
     * Five chroma images, indices 55 to 59 of allImageIds, the last group there.
     */
    public static int[] chromaIds ={
            R.drawable.chroma1,
            R.drawable.chroma2,
            R.drawable.chroma3,
            R.drawable.chroma4,
            R.drawable.chroma5
    };

    public static int[] chromaThumbIds ={
            R.drawable.chroma1_t,
            R.drawable.chroma2_t,
            R.drawable.chroma3_t,
            R.drawable.chroma4_t,
            R.drawable.chroma5_t
    };

    public static ArrayList<Bitmap> chromaBitmaps =new ArrayList<>();

    /**
     * Collap images fill indices 5 to 9 of allImageIds, yet this class has no collap Bitmap list.
     */
    public static int[] collapIds ={
            R.drawable.collap1,
            R.drawable.collap2,
            R.drawable.collap3,
            R.drawable.collap4,
            R.drawable.collap5
    };

    public static int[] collapThumbIds ={
            R.drawable.collap1_t,
            R.drawable.collap2_t,
            R.drawable.collap3_t,
            R.drawable.collap4_t,
            R.drawable.collap5_t
    };

    /**
     * Hipster images, indices 45 to 49 of allImageIds.
     */
    public static int[] hipsterIds ={
            R.drawable.hipster1,
            R.drawable.hipster2,
            R.drawable.hipster3,
            R.drawable.hipster4,
            R.drawable.hipster5
    };

    /**
     * Five previews matching hipsterIds by index.
     */
    public static int[] hipsterThumbIds ={
            R.drawable.hipster1_t,
            R.drawable.hipster2_t,
            R.drawable.hipster3_t,
            R.drawable.hipster4_t,
            R.drawable.hipster5_t        
    };

    public static ArrayList<Bitmap> hipsterBitmaps =new ArrayList<>();

    /**
     * Love images, indices 30 to 34 of allImageIds.
     */
    public static int[] loveIds ={
            R.drawable.love1,
            R.drawable.love2,
            R.drawable.love3,
            R.drawable.love4,
            R.drawable.love5
    };

    /**
     * Love previews in the same order as loveIds.
     */
    public static int[] loveThumbIds ={
            R.drawable.love1_t,
            R.drawable.love2_t,
            R.drawable.love3_t,
            R.drawable.love4_t,
            R.drawable.love5_t
    };

    public static ArrayList<Bitmap> loveBitmaps =new ArrayList<>();

    /**
     * Nature images, indices 20 to 24 of allImageIds.
     */
    public static int[] natureIds ={
            R.drawable.nature1,
            R.drawable.nature2,
            R.drawable.nature3,
            R.drawable.nature4,
            R.drawable.nature5
    };

    /**
     * Nature previews; the thumbnail for natureIds[i] is natureThumbIds[i].
     */
    public static int[] natureThumbIds ={
            R.drawable.nature1_t,
            R.drawable.nature2_t,
            R.drawable.nature3_t,
            R.drawable.nature4_t,
            R.drawable.nature5_t
    };
    public static ArrayList<Bitmap> natureBitmaps =new ArrayList<>();


    /**
     * Pattern images, indices 40 to 44 of allImageIds.
     */
    public static int[] patternIds ={
            R.drawable.pattern1,
            R.drawable.pattern2,
            R.drawable.pattern3,
            R.drawable.pattern4,
            R.drawable.pattern5
    };

    public static int[] patternThumbIds ={
            R.drawable.pattern1_t,
            R.drawable.pattern2_t,
            R.drawable.pattern3_t,
            R.drawable.pattern4_t,
            R.drawable.pattern5_t
    };
    public static ArrayList<Bitmap> patternBitmaps =new ArrayList<>();

    /**
     * Seamless images, indices 10 to 14 of allImageIds.
     */
    public static int[] seamlessIds ={
            R.drawable.seamless1,
            R.drawable.seamless2,
            R.drawable.seamless3,
            R.drawable.seamless4,
            R.drawable.seamless5
    };
    /**
     * Seamless previews, index-matched to seamlessIds.
     */
    public static int[] seamlessThumbIds ={
            R.drawable.seamless1_t,
            R.drawable.seamless2_t,
            R.drawable.seamless3_t,
            R.drawable.seamless4_t,
            R.drawable.seamless5_t
    };

    public static ArrayList<Bitmap> seamlessBitmaps =new ArrayList<>();

    /**
     * One selfie image: the only category with a single entry and the only one left out of
     * allImageIds and allThumbIds.
     */
    public static int[] selfieIds ={
            R.drawable.selfie1
    };

    public static int[] selfieThumbIds ={
            R.drawable.selfie1_t
    };
    /**
     * Starts empty; selfieIds has one id, but nothing here sets this list's size.
     */
    public static ArrayList<Bitmap> selfieBitmaps =new ArrayList<>();

    /**
     * Sixty ids in twelve groups of five: vinyl, collap, seamless, wall, nature, canvas, love,
     * abstract, pattern, hipster, vintage, chroma. The index is the group number times five plus
     * the image number minus one; nature3 is in group 4, so 4 * 5 + 2 = 22.
     */
    public static int[] allImageIds ={
            R.drawable.vinyl1,
            R.drawable.vinyl2,
            R.drawable.vinyl3,
            R.drawable.vinyl4,
            R.drawable.vinyl5,

            R.drawable.collap1,
            R.drawable.collap2,
            R.drawable.collap3,
            R.drawable.collap4,
            R.drawable.collap5,

            R.drawable.seamless1,
            R.drawable.seamless2,
            R.drawable.seamless3,
            R.drawable.seamless4,
            R.drawable.seamless5,

            R.drawable.wall1,
            R.drawable.wall2,
            R.drawable.wall3,
            R.drawable.wall4,
            R.drawable.wall5,

            R.drawable.nature1,
            R.drawable.nature2,
            R.drawable.nature3,
            R.drawable.nature4,
            R.drawable.nature5,

            R.drawable.canvas1,
            R.drawable.canvas2,
            R.drawable.canvas3,
            R.drawable.canvas4,
            R.drawable.canvas5,

            R.drawable.love1,
            R.drawable.love2,
            R.drawable.love3,
            R.drawable.love4,
            R.drawable.love5,

            R.drawable.abstract1,
            R.drawable.abstract2,
            R.drawable.abstract3,
            R.drawable.abstract4,
            R.drawable.abstract5,

            R.drawable.pattern1,
            R.drawable.pattern2,
            R.drawable.pattern3,
            R.drawable.pattern4,
            R.drawable.pattern5,

            R.drawable.hipster1,
            R.drawable.hipster2,
            R.drawable.hipster3,
            R.drawable.hipster4,
            R.drawable.hipster5,

            R.drawable.vintage1,
            R.drawable.vintage2,
            R.drawable.vintage3,
            R.drawable.vintage4,
            R.drawable.vintage5,

            R.drawable.chroma1,
            R.drawable.chroma2,
            R.drawable.chroma3,
            R.drawable.chroma4,
            R.drawable.chroma5

    };

    /**
     * Same sixty-entry order as allImageIds, so allThumbIds[22] is the preview for
     * allImageIds[22]; a change to one array must be made at the same index in the other.
     */
    public static int[] allThumbIds ={
            R.drawable.vinyl1_t,
            R.drawable.vinyl2_t,
            R.drawable.vinyl3_t,
            R.drawable.vinyl4_t,
            R.drawable.vinyl5_t,

            R.drawable.collap1_t,
            R.drawable.collap2_t,
            R.drawable.collap3_t,
            R.drawable.collap4_t,
            R.drawable.collap5_t,

            R.drawable.seamless1_t,
            R.drawable.seamless2_t,
            R.drawable.seamless3_t,
            R.drawable.seamless4_t,
            R.drawable.seamless5_t,

            R.drawable.wall1_t,
            R.drawable.wall2_t,
            R.drawable.wall3_t,
            R.drawable.wall4_t,
            R.drawable.wall5_t,

            R.drawable.nature1_t,
            R.drawable.nature2_t,
            R.drawable.nature3_t,
            R.drawable.nature4_t,
            R.drawable.nature5_t,

            R.drawable.canvas1_t,
            R.drawable.canvas2_t,
            R.drawable.canvas3_t,
            R.drawable.canvas4_t,
            R.drawable.canvas5_t,

            R.drawable.love1_t,
            R.drawable.love2_t,
            R.drawable.love3_t,
            R.drawable.love4_t,
            R.drawable.love5_t,

            R.drawable.abstract1_t,
            R.drawable.abstract2_t,
            R.drawable.abstract3_t,
            R.drawable.abstract4_t,
            R.drawable.abstract5_t,

            R.drawable.pattern1_t,
            R.drawable.pattern2_t,
            R.drawable.pattern3_t,
            R.drawable.pattern4_t,
            R.drawable.pattern5_t,

            R.drawable.hipster1_t,
            R.drawable.hipster2_t,
            R.drawable.hipster3_t,
            R.drawable.hipster4_t,
            R.drawable.hipster5_t,

            R.drawable.vintage1_t,
            R.drawable.vintage2_t,
            R.drawable.vintage3_t,
            R.drawable.vintage4_t,
            R.drawable.vintage5_t,

            R.drawable.chroma1_t,
            R.drawable.chroma2_t,
            R.drawable.chroma3_t,
            R.drawable.chroma4_t,
            R.drawable.chroma5_t
    };

    /**
     * Starts empty; nothing in this class keeps it in step with allImageIds.
     */
    public static ArrayList<Bitmap> allBitmaps =new ArrayList<>();

    /**
     * Vintage images, indices 50 to 54 of allImageIds.
     */
    public static int[] vintageIds ={
            R.drawable.vintage1,
            R.drawable.vintage2,
            R.drawable.vintage3,
            R.drawable.vintage4,
            R.drawable.vintage5
    };
    public static int[] vintageThumbIds ={
            R.drawable.vintage1_t,
            R.drawable.vintage2_t,
            R.drawable.vintage3_t,
            R.drawable.vintage4_t,
            R.drawable.vintage5_t
    };
    public static ArrayList<Bitmap> vintageBitmaps =new ArrayList<>();

    /**
     * Vinyl images, the first group of allImageIds at indices 0 to 4.
     */
    public static int[] vinylIds ={
            R.drawable.vinyl1,
            R.drawable.vinyl2,
            R.drawable.vinyl3,
            R.drawable.vinyl4,
            R.drawable.vinyl5
    };

    /**
     * The trailing comma after the last id adds no element, so this still holds five ids.
     */
    public static int[] vinylThumbIds ={
            R.drawable.vinyl1_t,
            R.drawable.vinyl2_t,
            R.drawable.vinyl3_t,
            R.drawable.vinyl4_t,
            R.drawable.vinyl5_t,
    };

    public static ArrayList<Bitmap> vinylBitmaps =new ArrayList<>();

    /**
     * Wall images, indices 15 to 19 of allImageIds; the trailing comma adds no sixth element.
     */
    public static int[] wallIds ={
            R.drawable.wall1,
            R.drawable.wall2,
            R.drawable.wall3,
            R.drawable.wall4,
            R.drawable.wall5,
    };

    public static int[] wallThumbIds ={
            R.drawable.wall1_t,
            R.drawable.wall2_t,
            R.drawable.wall3_t,
            R.drawable.wall4_t,
            R.drawable.wall5_t,
    };

    /**
     * Starts empty, like every other Bitmap list in this class.
     */
    public static ArrayList<Bitmap> wallBitmaps =new ArrayList<>();

}
