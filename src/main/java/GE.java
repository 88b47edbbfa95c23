/*
 * Static helpers for a 128x160 game screen. They load and cache images by index, draw clipped and
 * transformed image regions, paint a splash scene and a loading bar, lay out paged text with '&'
 * as a forced line break, hold key state, and run area triggers that start scripts. All state is
 * static and shared: init must run first because rand, getPages and drawText use the Random and
 * font it creates, and the caller must set m_g before any helper that draws through it. Text
 * paging is kept in page, pageOffset and isgetpage; showMessage and Say clear isgetpage so the
 * next drawText recomputes the pages. For lantern light, Checklightframe sets corner flags in
 * lightbox, and drawBlackArc reads them and then clears them.
 */
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class GE {
    public static boolean debug_println = false;
    public static boolean debug_message = false;

    public static long freememory;
    public static long totalmemory;

    static int offH;
    static int offW;
    static int loadstep = 0;
    static int imgW;
    static int imgH;
    static int hdispH;
    static int tdispH;
    static int anchor1;
    static int anchor2;
    /**
     * Positions of the sixteen splash-screen stars, filled by SFpic.
     */
    static int[] sx = new int[16];
    static int[] sy = new int[16];
    static int step = 0;
    /**
     * Gap in pixels between the loading bar and the bottom of the screen, so the bar's top edge
     * sits at y = 140.
     */
    static int bottom = 20;

    static Font sFont;
    /**
     * Line height used for text: font height plus one.
     */
    static short sFontH;
    /**
     * Extra pixels added after each character when text is measured and drawn.
     */
    static byte wordD;
    static byte page;
    static byte TotlePage;
    /**
     * Character index in the text where each page starts; getPages allocates 15 slots.
     */
    static short[] pageOffset;
    static int maxLine;
    /**
     * When false, the next drawText call runs getPages before drawing.
     */
    static boolean isgetpage;

    /**
     * Image cache indexed by the GRes.PNG_* ids; a null slot means the image is not loaded.
     */
    static Image[] m_images = new Image[GRes.IMAGE_NUM];
    static Image[] logo = new Image[4];
    static Graphics m_g;

    /**
     * Per-key state; a value of 1 counts as pressed for pressAnyKey and the attack-key trigger.
     */
    static byte[] m_input = new byte[GRes.KEY_SIZE];
    static byte[] m_inputBuf = new byte[GRes.KEY_SIZE];

    static long m_keyStartTime = -1L;

    static int[] m_continueKey = new int[3];

    /**
     * Corner flags for the lantern light, in the order top-left, bottom-left, top-right,
     * bottom-right; a true flag stops drawBlackArc from darkening that corner.
     */
    static boolean[] lightbox = new boolean[4];

    static Random rm;

    /**
     * Area triggers, each an int[8] laid out as built in Addtrigger.
     */
    static Vector m_vtriggers = new Vector();

    static void init() {
        try {
            // Created before SFpic, which needs rand.
            rm = new Random();
            // One pixel is added between lines.
            sFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            sFontH = (short) (sFont.getHeight() + 1);
            wordD = 1;

            // Loads logo0 to logo2 only, so logo[3] stays null; an exception here is printed and
            // skips SFpic.
            for (int i = 0; i < 3; i++)
                logo[i] = Image.createImage("/logo" + i + ".png");
            SFpic();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void SFpic() {
        offW = 0;
        offH = 16;
        hdispH = 80;
        tdispH = 60;

        // Twelve stars go anywhere across the sky band (y 0..60).
        for (int i = 0; i < 12; i++) {
            sx[i] = (short) rand(0, 128);
            sy[i] = (short) rand(0, tdispH);
        }
        // the last four stars must lie below the horizon; retry until they do
        for (int i = 12; i < 16; i++) {
            sx[i] = (short) rand(0, 128);
            sy[i] = (short) rand(0, tdispH * 2);
            if (sy[i] < hdispH)
                i--;
        }
        try {
            imgW = logo[2].getWidth();
            // logo[2] holds two frames stacked vertically, so one frame is half its height.
            imgH = logo[2].getHeight() / 2;
            // Centres the logo on the 128-pixel width; for example, a 100-pixel-wide logo gives
            // anchor1 = 14, and the light sweep wraps at anchor2 = 96.
            anchor1 = (128 - imgW) / 2;
            anchor2 = imgW - 4;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void DrawSF(Graphics g) {
        g.setClip(0, 0, 128, 160);
        g.setColor(0);
        g.fillRect(0, 0, 128, 160);
        // Eighty bands two pixels tall start at y = 80; the blue part reaches 255 at j = 51, and
        // bands below y = 160 fall outside the clip.
        for (int j = 0; j < hdispH; j++) {
            g.setColor(j, j, Math.min(255, j * 5));
            g.drawLine(0, j * 2 + hdispH, 128, j * 2 + hdispH);
            g.drawLine(0, j * 2 + hdispH + 1, 128, j * 2 + hdispH + 1);
        }
        // Clipped to one frame of the logo so the frame drawn at tdispH shows the top half, the
        // two light lines are drawn over it, and the frame drawn one imgH higher shows the bottom
        // half on top.
        g.setClip(anchor1, tdispH, imgW, imgH);
        g.drawImage(logo[2], anchor1, tdispH, 0);
        for (int i = 0; i < 2; i++) {
            g.setColor(255 - i * 10, 255 - i * 10, 140 - i * 30);
            g.drawLine(step + i + anchor1, tdispH, step + i + anchor1, tdispH + imgH - 5);
            g.drawLine(step - i + anchor1, tdispH, step - i + anchor1, tdispH + imgH - 5);
        }
        g.drawImage(logo[2], anchor1, tdispH - imgH, 0);
        g.setClip(0, 0, 128, 160);
        // The sweep moves 14 pixels each frame; with anchor2 = 96 it goes 0, 14, ..., 84 and then
        // wraps to 98 % 96 = 2.
        step = (step + 14) % anchor2;
        g.setColor(255, 255, 255);
        for (int i = 0; i < 16; i++) {
            DrawSFStar(g, sx[i], sy[i], 1);
        }
        // Each frame one random star is drawn at size 2, which makes it twinkle.
        int i = rand(0, 15);
        DrawSFStar(g, sx[i], sy[i], 2);
    }

    /**
     * Size 1 plots one pixel; size 2 draws a five-pixel cross plus a 3x3 outline, because drawRect
     * with width 2 covers three pixels.
     */
    static void DrawSFStar(Graphics g, int x, int y, int size) {
        if (size == 1)
            g.drawLine(x, y, x, y);
        else if (size == 2) {
            g.drawLine(x - size, y, x + size, y);
            g.drawLine(x, y - size, x, y + size);
            g.drawRect(x - 1, y - 1, size, size);
        }
    }

    static void DrawLoading(Graphics g) {
        g.setClip(0, 0, 128, 160);
        g.setColor(0);
        g.fillRect(0, 0, 128, 160);
        g.setColor(16777215);
        g.drawString("载入中...", 64, 80, GRes.CENTER_TOP);
        g.setColor(14998532);
        // Outline spans x 13..114; segment i sits at x = 15 + 3i, so loadstep values up to 33 fit
        // inside it.
        g.drawRoundRect(13, 160 - bottom, 101, 6, 2, 2);
        for (int i = 0; i < loadstep; i++) {
            g.setColor(250 - i * 7, 150 + i * 3, i * 3);
            g.fillRect(13 + 3 * i + 2, 160 - bottom + 2, 2, 3);
        }
    }

    /**
     * Both ends are included, for example rand(0, 15) gives 0..15; max must not be less than min.
     */
    static int rand(int min, int max) {
        return min + Math.abs(rm.nextInt()) % (max - min + 1);
    }

    /**
     * A cached slot is never reloaded. The stream is opened only to check that the resource
     * exists, and any failure is just printed, which leaves the slot null.
     */
    static void loadImage(byte index, String name) {
        try {
            if (m_images[index] == null) {
                InputStream in = name.getClass().getResourceAsStream(name);
                if (in == null) {
                    System.out.println("Error load img " + index);
                    throw new Exception();
                }
                in.close();
                m_images[index] = Image.createImage(name);
            }
        } catch (Exception e) {
            System.out.println("loadImage error! imgName = " + name);
        }
    }

    /**
     * Maps each image id to its resource path; an id with no case loads nothing.
     */
    static void loadImg(byte index) {
        switch (index) {
            case GRes.PNG_ZK:
                loadImage(GRes.PNG_ZK, "/zk.png");
                break;

            case GRes.PNG_ATT:
                loadImage(GRes.PNG_ATT, "/attack.png");
                break;

            case GRes.PNG_MAP2:
                loadImage(GRes.PNG_MAP2, "/map2.png");
                break;

            case GRes.PNG_OBJ2:
                loadImage(GRes.PNG_OBJ2, "/obj2.png");
                break;

            case GRes.PNG_MAP0:
                loadImage(GRes.PNG_MAP0, "/map0.png");
                break;

            case GRes.PNG_MAP1:
                loadImage(GRes.PNG_MAP1, "/map1.png");
                break;

            case GRes.PNG_OBJ0:
                loadImage(GRes.PNG_OBJ0, "/obj0.png");
                break;

            case GRes.PNG_OBJ1:
                loadImage(GRes.PNG_OBJ1, "/obj1.png");
                break;

            case GRes.PNG_DRAGON:
                loadImage(GRes.PNG_DRAGON, "/gdragon.png");
                break;

            case GRes.PNG_NPC:
                loadImage(GRes.PNG_NPC, "/npc.png");
                break;

            case GRes.PNG_HAIDENG:
                loadImage(GRes.PNG_HAIDENG, "/haideng.png");
                break;

            case GRes.PNG_SPECIAL:
                loadImage(GRes.PNG_SPECIAL, "/special.png");
                break;

            case GRes.PNG_GHOSTWB:
                loadImage(GRes.PNG_GHOSTWB, "/ghost.png");
                break;

            case GRes.PNG_GHOSTFIRE:
                loadImage(GRes.PNG_GHOSTFIRE, "/gfire.png");
                break;

            case GRes.PNG_GHOSTWATER:
                loadImage(GRes.PNG_GHOSTWATER, "/gwater.png");
                break;

            case GRes.PNG_QUEEN:
                loadImage(GRes.PNG_QUEEN, "/queen.png");
                break;

            case GRes.PNG_GHOSTMASTER:
                loadImage(GRes.PNG_GHOSTMASTER, "/gmaster.png");
                break;

            case GRes.PNG_GTREE:
                loadImage(GRes.PNG_GTREE, "/gtree.png");
                break;

            case GRes.PNG_GFOX:
                loadImage(GRes.PNG_GFOX, "/gfox.png");
                break;

            case GRes.PNG_TORNADO:
                loadImage(GRes.PNG_TORNADO, "/tornado.png");
                break;
        }
    }

    static void freeImage() {
        for (int i = 0; i < m_images.length; i++)
            m_images[i] = null;

        System.gc();
    }

    /**
     * Indexes at or above IMAGE_NUM and empty slots are ignored, so gc runs only when something
     * was released.
     */
    static void freeImage(int i) {
        if (i < GRes.IMAGE_NUM) {
            if (m_images[i] != null) {
                m_images[i] = null;
                System.gc();
            }
        }
    }

    /**
     * Returns -1 when the image is not loaded.
     */
    static int getImageWidth(byte index) {
        if (m_images[index] != null)
            return m_images[index].getWidth();
        else
            return -1;
    }

    static int getImageHeight(byte index) {
        if (m_images[index] != null)
            return m_images[index].getHeight();
        else
            return -1;
    }

    /**
     * Draws a source region of a cached image at screen position (x, y). The clip is the part of
     * the on-screen rectangle that lies inside 128x160, and regions fully off screen draw nothing.
     */
    static void drawRegion(byte index, int x, int y, int srcX, int srcY, int width, int height, int transform, boolean noLight) {
        int imageWidth = getImageWidth(index);
        int imageHeight = getImageHeight(index);
        int regionW = width;
        int regionH = height;
        int drawW;
        int drawH;
        // transforms 4..7 rotate the region, swapping width and height on screen
        switch (transform) {
            case GRes.TRANS_NONE:
            case GRes.TRANS_MIRROR:
            case GRes.TRANS_MIRROR_ROT180:
            case GRes.TRANS_ROT180:
                drawW = width;
                drawH = height;
                break;

            // Rotating transforms swap the on-screen width and height.
            default:
                drawW = height;
                drawH = width;
                break;
        }
        // Trims the source region to the image; for example, a 64-pixel-wide image with srcX 56
        // and width 16 gives regionW 8.
        if (srcX + width > imageWidth)
            regionW = imageWidth - srcX;
        if (srcY + height > imageHeight)
            regionH = imageHeight - srcY;
        if (width <= 0 || height <= 0)
            return;
        if (y + drawH >= 0 && y <= 160) {
            if (x + drawW >= 0 && x <= 128) {
                // Each branch cuts the clip to the visible part; for example, x = -5 with drawW =
                // 20 gives a clip from x 0 that is 15 wide.
                if (y < 0) {
                    if (x < 0)
                        m_g.setClip(0, 0, drawW + x, drawH + y);
                    else if (x + drawW > 128)
                        m_g.setClip(x, 0, 128 - x, drawH + y);
                    else
                        m_g.setClip(x, 0, drawW, drawH + y);
                } else if (y + drawH > 160) {
                    if (x < 0)
                        m_g.setClip(0, y, drawW + x, 160 - y);
                    else if (x + drawW > 128)
                        m_g.setClip(x, y, 128 - x, 160 - y);
                    else
                        m_g.setClip(x, y, drawW, 160 - y);
                } else if (x < 0)
                    m_g.setClip(0, y, drawW + x, drawH);
                else if (x + drawW > 128)
                    m_g.setClip(x, y, 128 - x, drawH);
                else
                    m_g.setClip(x, y, drawW, drawH);
                // A missing image is loaded and nothing is drawn on this call; the region appears
                // on the next call.
                if (m_images[index] == null)
                    loadImg(index);
                else if (GD.gameScene == GRes.ST_RUN && !noLight) {
                    // While the game is running, GD.cliplight is applied to m_g before drawing
                    // unless noLight is set.
                    GD.cliplight(m_g);
                    drawRegion(m_g, m_images[index], srcX, srcY, regionW, regionH, transform, x, y, GRes.LEFT_TOP);
                } else {
                    drawRegion(m_g, m_images[index], srcX, srcY, regionW, regionH, transform, x, y, GRes.LEFT_TOP);
                }
            }
        }
    }

    /**
     * The game's transform codes and Sprite's constants share names but can differ in value, so
     * every code is mapped explicitly; an unknown code draws untransformed.
     */
    static void drawRegion(Graphics g, Image image, int srcX, int srcY, int width, int height, int transform, int x, int y,
                           int anchor) {
        // maps the game's transform codes to the Sprite transform constants
        int spriteTransform;
        switch (transform) {
            case GRes.TRANS_NONE:
                spriteTransform = Sprite.TRANS_NONE;
                break;

            case GRes.TRANS_MIRROR:
                spriteTransform = Sprite.TRANS_MIRROR;
                break;

            case GRes.TRANS_MIRROR_ROT180:
                spriteTransform = Sprite.TRANS_MIRROR_ROT180;
                break;

            case GRes.TRANS_ROT180:
                spriteTransform = Sprite.TRANS_ROT180;
                break;

            case GRes.TRANS_ROT90:
                spriteTransform = Sprite.TRANS_ROT90;
                break;

            case GRes.TRANS_MIRROR_ROT270:
                spriteTransform = Sprite.TRANS_MIRROR_ROT270;
                break;

            case GRes.TRANS_MIRROR_ROT90:
                spriteTransform = Sprite.TRANS_MIRROR_ROT90;
                break;

            case GRes.TRANS_ROT270:
                spriteTransform = Sprite.TRANS_ROT270;
                break;

            default:
                spriteTransform = Sprite.TRANS_NONE;
                break;
        }
        g.drawRegion(image, srcX, srcY, width, height, spriteTransform, x, y, anchor);
    }

    static boolean pressAnyKey() {
        for (int i = 0; i < m_input.length; i++)
            if (m_input[i] == 1)
                return true;

        return false;
    }

    /**
     * Runs drawText's wrapping rules without drawing, to record where each page starts.
     */
    static void getPages(String s, int width, int height) {
        int advance = 0;
        int pos = 0;
        int line = 1;
        int lineWidth = 0;
        char c = ' ';
        char next = s.charAt(pos);
        // A partial line left over at the bottom counts as a line when it is taller than
        // two-thirds of a line; for example, with sFontH 13, height 60 leaves 8, which is not more
        // than 8, so maxLine is 4, while height 62 leaves 10 and gives 5.
        if (height % sFontH > sFontH * 2 / 3)
            maxLine = (height - height % sFontH) / sFontH + 1;
        else
            maxLine = (height - height % sFontH) / sFontH;
        if (pageOffset != null) {
            pageOffset = null;
            System.gc();
        }
        pageOffset = new short[15];
        pageOffset[0] = 0;
        page = 0;
        try {
            // '&' forces a line break
            while (pos < s.length() - 1) {
                c = next;
                advance = sFont.charWidth(c) + wordD;
                if (pos < s.length() - 1)
                    next = s.charAt(pos + 1);
                if (c == '&') {
                    line++;
                    lineWidth = 0;
                    if (line == maxLine + 1) {
                        page++;
                        line = 1;
                        // The new page starts at the character after the one that ended the
                        // previous page's last line.
                        pageOffset[page] = (short) (pos + 1);
                    }
                } else {
                    lineWidth += advance;
                    // Wraps as soon as two-thirds of the next character's width would pass the
                    // width limit.
                    if (lineWidth + sFont.charWidth(next) * 2 / 3 > width) {
                        line++;
                        lineWidth = 0;
                        if (line == maxLine + 1) {
                            page++;
                            line = 1;
                            pageOffset[page] = (short) (pos + 1);
                        }
                    }
                }
                pos++;
                // Only 15 page starts can be stored.
                if (page >= 15)
                    System.out.println("Page error!");
            }
        } catch (Exception e) {
            System.out.println("error ch = " + c);
        }
        // Caps the page count at 14, the last index of pageOffset.
        TotlePage = page < 15 ? page : 14;
        page = 0;
    }

    /**
     * Draws text from its start without paging: pageOffset[0] is set directly and getPages is
     * skipped. maxLine is height / sFontH + 1, for example 3 lines for height 26 with sFontH 13.
     */
    static void drawOneText(String s, int x, int y, int width, int height, int color) {
        isgetpage = true;
        page = 0;
        if (pageOffset == null)
            pageOffset = new short[15];
        pageOffset[0] = 0;
        maxLine = height / sFontH + 1;
        drawText(s, x, y, width, height, color, false);
    }

    static void drawText(String s, int x, int y, int width, int height, int color, boolean more) {
        if (!isgetpage) {
            getPages(s, width, height);
            isgetpage = true;
        }
        // Starts from the current page; the loop ends after maxLine lines, so the rest of the text
        // is left for the next page.
        int pos = pageOffset[page];
        int line = 0;
        int cx = x;
        char c = ' ';
        char next = s.charAt(pos);
        m_g.setClip(0, 0, 128, 160);
        m_g.setColor(color);
        m_g.setFont(sFont);
        try {
            for (; pos < s.length() && line < maxLine; pos++) {
                c = next;
                int charWidth = sFont.charWidth(c);
                if (pos < s.length() - 1)
                    next = s.charAt(pos + 1);
                if (c == '&') {
                    line++;
                    cx = x;
                } else {
                    // Drawn one character at a time so wordD spacing and per-character wrapping
                    // apply.
                    m_g.drawString(s.substring(pos, pos + 1), cx, y + line * sFontH, GRes.LEFT_TOP);
                    cx += charWidth + wordD;
                    // Uses the same wrap test as getPages, offset by x, so drawn lines break where
                    // the page starts were computed.
                    if (cx + sFont.charWidth(next) * 2 / 3 > width + x) {
                        line++;
                        cx = x;
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("error ch = " + c);
        }
    }

    static byte getInput(byte key) {
        return m_input[key];
    }

    /**
     * Clears both the live state and the buffered state so the press does not come back.
     */
    static void clearKey(byte key) {
        m_input[key] = 0;
        m_inputBuf[key] = 0;
    }

    static void clearKey() {
        for (int i = 0; i < GRes.KEY_SIZE; i++) {
            m_input[i] = 0;
            m_inputBuf[i] = 0;
        }
    }

    /**
     * Resets paging so the new text is paginated again, and reuses the shared StringBuffer instead
     * of replacing it.
     */
    static void showMessage(String s) {
        page = 0;
        isgetpage = false;
        GD.Message.delete(0, GD.Message.length()).append(s);
        GD.sub_gameScene = GRes.RUN_SHOW_MSG;
    }

    static void Say(byte say_man, String s) {
        page = 0;
        isgetpage = false;
        GD.say_man = say_man;
        GD.dialogtxt.delete(0, GD.dialogtxt.length()).append(s);
        GD.sub_gameScene = GRes.RUN_SHOW_DLG;
    }

    /**
     * Type 0 attaches the script to the first actor whose animation id, current action, tile row
     * (y / 16) and tile column (x / 16) match. Type 1 stores an area trigger.
     */
    static void Addtrigger(int type, int arg0, int arg1, int arg2, int arg3, int script, int mode, int autoRun) {
        if (type == 0) {
            for (int n = 0; n < GD.m_actor.size(); n++) {
                GActor actor = (GActor) GD.m_actor.elementAt(n);
                if (arg0 == actor.m_animID && arg1 == actor.m_actionIDNow && arg2 == actor.getY() / 16 && arg3 == actor.getX() / 16) {
                    actor.setTrigger(script, mode, autoRun);
                    message("AddTrigger : [ " + arg0 + "," + arg1 + "," + arg2 + "," + arg3 + "]," + script);
                    break;
                }
            }

        }
        if (type == 1) {
            // x, y, width, height, cooldown, script, mode, autoRun
            int trigger[] = new int[8];
            trigger[0] = arg0;
            trigger[1] = arg1;
            trigger[2] = arg2;
            trigger[3] = arg3;
            trigger[4] = 0;
            trigger[5] = script;
            trigger[6] = mode;
            trigger[7] = autoRun;
            for (int n = 0; n < m_vtriggers.size(); n++) {
                int existing[] = (int[]) m_vtriggers.elementAt(n);
                if (existing == trigger)
                    return;
            }

            m_vtriggers.addElement(trigger);
        }
    }

    /**
     * Fires the scripts of area triggers that the hero, or the hero's duckweed while in water,
     * overlaps, and returns true if any fired. Width and height are cast to bytes, so they must
     * fit in -128..127.
     */
    static boolean Checkm_vtrigger(int mode, boolean reset) {
        boolean triggered = false;
        for (int k = 0; k < m_vtriggers.size(); k++) {
            int directional = 0;
            int trigger[] = (int[]) m_vtriggers.elementAt(k);
            byte box[] = {0, 0, (byte) trigger[2], (byte) trigger[3]};
            // With reset set, every trigger loses its cooldown before it is tested.
            if (reset)
                trigger[4] = 0;
            // The duckweed's hit box is inset 2 pixels from its 16-pixel tile.
            byte weedBox[] = {2, 2, 12, 12};
            if (trigger[4] == 0
                    && (GD.m_hero.intersectShadow(trigger[0], trigger[1], box) || GD.inwater && GD.duckweed[GD.duckweedno][0] == GD.mapno && intersectTwoBox(trigger[0], trigger[1], box, GD.duckweed[GD.duckweedno][1], GD.duckweed[GD.duckweedno][2], weedBox))) {
                boolean fire = false;
                // Mode 1 fires only triggers marked autoRun. Otherwise, trigger[6] = -1 always
                // fires, 0 fires unless mainstate is 2, and 5 needs the attack key and shows
                // expression 6 until it is pressed. Values 1..9 other than 5 fire only while the
                // hero or duckweed moves in that direction.
                if (mode == 1) {
                    if (trigger[7] == 1)
                        fire = true;
                } else if (trigger[6] == -1) {
                    fire = true;
                } else if (trigger[6] == 0 && GD.m_hero.mainstate != 2) {
                    fire = true;
                } else if (trigger[6] == 5 && GD.m_hero.mainstate != 2) {
                    if (getInput(GRes.KEY_ATTACK) == 1) {
                        fire = true;
                        clearKey();
                    } else {
                        GD.m_hero.setExpression((byte) 6);
                    }
                } else if (trigger[6] > 0 && trigger[6] < 10) {
                    if (!GD.inwater && GD.m_hero.faceto == trigger[6] && GD.m_hero.mainstate == 1)
                        fire = true;
                    else if (GD.inwater && GD.duckweedfaceto == trigger[6] && GD.duckweedspeed > 0)
                        fire = true;
                    directional = 1;
                }
                if (fire) {
                    GScript.runScript(trigger[5]);
                    // Non-directional triggers wait 10 ticks before firing again; directional ones
                    // can fire on every call while the condition holds.
                    if (directional == 0)
                        trigger[4] = 10;
                    triggered = true;
                }
            }
            // Cooldowns count down only while GScript.m_bControl is set.
            if (GScript.m_bControl && trigger[4] > 0)
                trigger[4]--;
        }

        return triggered;
    }

    static void fillFrameRect(int x, int y, int w, int h, int fillColor, int frameColor, int arc) {
        m_g.setClip(x, y, w, h);
        m_g.setColor(fillColor);
        m_g.fillRect(x, y, w, h);
        m_g.setColor(frameColor);
        // Inset by one pixel, with width w - 3, so the rounded frame stays inside the clipped
        // fill.
        m_g.drawRoundRect(x + 1, y + 1, w - 3, h - 3, arc, arc);
    }

    /**
     * Darkens the four corners of the lantern's light rectangle with two triangles each. For
     * example, w = 64 gives edge 24 and inset 8, so each dark wedge reaches 24 pixels along both
     * edges.
     */
    static void drawBlackArc(int x, int y, int w, int h) {
        if (!GD.carrylantern)
            return;
        m_g.setClip(x, y, w, h);
        GD.cliplight(m_g);
        int edge = (w - w / 4) / 2;
        int inset = w / 8;
        m_g.setColor(0);
        // darken each corner of the lantern light unless something lies there
        if (!lightbox[0]) {
            m_g.fillTriangle(x - 1, y, x + edge, y, x + inset, y + inset);
            m_g.fillTriangle(x - 1, y, x - 1, y + edge, x + inset, y + inset);
        }
        if (!lightbox[1]) {
            m_g.fillTriangle(x - 1, y + h, x - 1, (y + h) - edge, x + inset, (y + h) - inset);
            m_g.fillTriangle(x - 1, y + h, x + edge, y + h, x + inset, (y + h) - inset);
        }
        if (!lightbox[2]) {
            m_g.fillTriangle(x + w, y, x + w - edge, y, x + w - inset, y + inset);
            m_g.fillTriangle(x + w, y, x + w, y + edge, x + w - inset, y + inset);
        }
        if (!lightbox[3]) {
            m_g.fillTriangle(x + w, y + h, x + w, (y + h) - edge, x + w - inset, (y + h) - inset);
            m_g.fillTriangle(x + w, y + h, x + w - edge, y + h, x + w - inset, (y + h) - inset);
        }
        // The flags last for one frame only, so Checklightframe must set them again before each
        // call.
        for (int i = 0; i < lightbox.length; i++)
            lightbox[i] = false;

    }

    static void Checklightframe(int x, int y, byte box[]) {
        // The light square pulses: it shrinks by 2 * (Flash % 8) while its origin moves by Flash %
        // 8, so it stays centred. For example, a side of 64 with Flash 3 gives size 58, an offset
        // of 3 and corner boxes 7 pixels square.
        int size = GD.lightsquare[2] - 2 * (GD.Flash % 8);
        byte corner = (byte) (size / 8);
        byte corners[][] = {{0, 0, corner, corner}, {0, (byte) (size - corner), corner, corner}, {(byte) (size - corner), 0, corner, corner}, {(byte) (size - corner), (byte) (size - corner), corner, corner}};
        for (int i = 0; i < 4; i++)
            if (intersectTwoBox(x, y, box, GD.lightsquare[0] + GD.Flash % 8, GD.lightsquare[1] + GD.Flash % 8, corners[i]))
                lightbox[i] = true;

    }

    /**
     * Puts a new player in the first empty slot of GD.m_player and returns its index, or -1 when
     * every slot is full.
     */
    static byte AddPlayer(int id, int action, int x, int y) {
        byte result = -1;
        byte slot = 0;
        do {
            if (slot >= GD.m_player.length)
                break;
            if (GD.m_player[slot] == null) {
                GPlayer gplayer = new GPlayer(id, slot);
                gplayer.setAction(action, false);
                gplayer.setPosition(x, y);
                GD.m_player[slot] = gplayer;
                result = slot;
                break;
            }
            slot++;
        } while (true);
        return result;
    }

    /**
     * Boxes are {offsetX, offsetY, width, height} relative to their positions. Box1 is shifted
     * into box2's frame by (dx, dy), and boxes that only touch at an edge still count as
     * intersecting.
     */
    static boolean intersectTwoBox(int x1, int y1, byte box1[], int x2, int y2,
                                   byte box2[]) {
        int dx = x1 - x2;
        int dy = y1 - y2;
        if (dx + box1[0] <= box2[0] + box2[2]
                && dy + box1[1] <= box2[1] + box2[3]) {
            if (dx + box1[0] + box1[2] < box2[0]
                    || dy + box1[1] + box1[3] < box2[1])
                return false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * A remainder above 8 rounds up, and exactly 8 rounds down; for example, x 25 becomes 32 and x
     * 24 becomes 16.
     */
    static void JudgeDuckWeedPos(int mapNo) {
        // snap every duckweed of the map to the nearest 16-pixel tile
        for (int j = 0; j < GD.duckweed.length; j++)
            if (GD.duckweed[j][0] == mapNo) {
                int row = GD.duckweed[j][2] / 16;
                int col = GD.duckweed[j][1] / 16;
                if (GD.duckweed[j][1] % 16 > 8)
                    col++;
                if (GD.duckweed[j][2] % 16 > 8)
                    row++;
                GD.duckweed[j][1] = (short) (col * 16);
                GD.duckweed[j][2] = (short) (row * 16);
            }

    }

    /**
     * The box is half-open, so its right and bottom edges are outside, and a box with zero width
     * or height contains nothing.
     */
    static boolean inBox(int px, int py, int x, int y, byte box[]) {
        if (box[2] == 0 || box[3] == 0)
            return false;
        int dx = px - x;
        int dy = py - y;
        if (dx < box[0] || dx >= box[0] + box[2] || dy < box[1] || dy >= box[1] + box[3])
            return false;
        return true;
    }

    /**
     * Draws expression icon number type from an 11-pixel-wide strip in GD.img[1], placed relative
     * to the map offset.
     */
    static void drawexpression(int x, int y, byte type, short value, short maxValue) {
        int drawX = GD.mapx + x;
        int drawY = GD.mapy + y;
        m_g.setClip(drawX + 14, drawY, 11, 11);
        m_g.drawImage(GD.img[1], (drawX + 14) - 11 * (type - 1), drawY, 0);
        // Type 2 also draws a 20-pixel bar filled to value * 20 / maxValue, for example 10 pixels
        // for 30 of 60; maxValue must not be zero.
        if (type == 2) {
            m_g.setClip(drawX, drawY - 5, 21, 6);
            m_g.setColor(0);
            m_g.fillRect(drawX, drawY - 5, 20, 5);
            m_g.setColor(0xff0000);
            m_g.fillRect(drawX, drawY - 5, value * 20 / maxValue, 5);
            m_g.setColor(0xffffff);
            m_g.drawRect(drawX, drawY - 5, 20, 5);
        }
    }

    static void reportError(String s, Exception exception) {
        System.out.println(s);
        System.out.println(exception);
        System.out.println(exception.getMessage());
        exception.printStackTrace();
    }

    public static void message(String s) {
        if (debug_message)
            System.out.println("......Command: " + s);
    }

    public static void println(String s) {
        if (debug_println)
            System.out.println(s);
    }

    /**
     * Takes a snapshot of the runtime heap figures into the two static fields.
     */
    public static void GetMemory() {
        freememory = Runtime.getRuntime().freeMemory();
        totalmemory = Runtime.getRuntime().totalMemory();
    }

    public static void drawRect(int x, int y, int w, int h, int color) {
        m_g.setClip(0, 0, 128, 160);
        m_g.setColor(color);
        // Subtracts one from w and h so the outline covers exactly w by h pixels.
        m_g.drawRect(x, y, w - 1, h - 1);
    }

}
