/*
 * Loads a binary animation description from a stream and draws it as rectangles cut from one
 * image. loadAnimation fills three tables in stream order: module rectangles, sprites built from
 * positioned and transformed modules, and animations made of (sprite, duration) pairs. getFrame
 * and getDuration look up those pairs, and draw renders one sprite by passing each of its parts to
 * GE.drawRegion. draw uses getframewidth and getframeheight to mirror the sprite. loadAnimation
 * must run before any other method, because the arrays are null until it does, and switchImage
 * must run after it, because loading overwrites m_imageID.
 */
import java.io.DataInputStream;

public class GAnimation 
{
    byte m_imageID = -1;
    /**
     * Four entries per module: source x, source y, width, height. Module n starts at index n * 4.
     */
    short[] m_modules;
    /**
     * Eight bytes per sprite. The first four are filled only when bit 1 of the sprite's type byte
     * is set, and the last four only when bit 2 is set; otherwise they stay zero.
     */
    byte[] frameData;
    /**
     * For each sprite, groups of four bytes, one group per part: module index (read unsigned),
     * transform code, signed x offset, signed y offset.
     */
    byte[][] sprites;
    /**
     * For each animation, bytes in pairs: sprite index, then duration.
     */
    byte[][] frames;
    /**
     * Pair count of each animation. It is stored as a byte and read back with & 0xFF, so counts of
     * 128 to 255 still work.
     */
    byte[] nFrame;
    byte[] mechModelID;
    /**
     * Four slots per animation. Each slot is filled only when its matching bit 0x1, 0x2, 0x4 or
     * 0x8 in mechModelID is set; unset slots stay 0.
     */
    short[] mechModel;

    public void loadAnimation(DataInputStream dis) throws Exception
    {
        // The cast to byte turns ids from 128 to 255 into negative values.
        this.m_imageID = (byte)dis.readUnsignedByte();

        // The stream gives a module count, and four values are stored per module. Values above
        // 32767 are stored as negative shorts; draw masks them with 0xFFFF to get them back.
        this.m_modules = new short[dis.readUnsignedShort() * 4];
        for(int i = 0; i < this.m_modules.length; i++)
            this.m_modules[i] = ((short)dis.readUnsignedShort());
        int nSprite = dis.readUnsignedShort();
        this.frameData = new byte[nSprite * 8];
        this.sprites = new byte[nSprite][];
        for (int sprite = 0; sprite < nSprite; sprite++)
        {
            // The stream is read in strict order: part count, flag byte, the parts, then the
            // optional four-byte blocks.
            int size = dis.readUnsignedByte();
            int type = dis.readUnsignedByte();
            this.sprites[sprite] = new byte[size * 4];
            for (int i = 0; i < size * 4; i++)
                this.sprites[sprite][i] = dis.readByte();
            if ((type & 1) != 0)
                for (int j = 0; j < 4; j++)
                    this.frameData[(sprite * 8 + j)] = dis.readByte();
            if ((type & 2) != 0)
                for (int j = 0; j < 4; j++)
                    this.frameData[(sprite * 8 + 4 + j)] = dis.readByte();
        }
        int nfr = dis.readUnsignedShort();
        this.nFrame = new byte[nfr];
        this.frames = new byte[nfr][];
        this.mechModelID = new byte[nfr];
        this.mechModel = new short[nfr * 4];
        for (int k = 0; k < nfr; k++)
        {
            int count = dis.readUnsignedByte();
            this.nFrame[k] = ((byte)count);
            this.frames[k] = new byte[count * 2];
            for (int j = 0; j < count * 2; j++)
                this.frames[k][j] = dis.readByte();
            // The optional shorts follow in bit order, so the flag byte decides how many bytes
            // this animation uses.
            this.mechModelID[k] = ((byte)dis.readUnsignedByte());
            if ((this.mechModelID[k] & 0x1) != 0)
                this.mechModel[(k * 4)] = ((short)dis.readUnsignedShort());
            if ((this.mechModelID[k] & 0x2) != 0)
                this.mechModel[(k * 4 + 1)] = ((short)dis.readUnsignedShort());
            if ((this.mechModelID[k] & 0x4) != 0)
                this.mechModel[(k * 4 + 2)] = ((short)dis.readUnsignedShort());
            if ((this.mechModelID[k] & 0x8) != 0)
                this.mechModel[(k * 4 + 3)] = ((short)dis.readUnsignedShort());
        }
    }

    // Remaps the loaded image id to another image index.
    public void switchImage(){

        // An id that matches no case keeps its value.
        switch (m_imageID) {
            case GRes.ID_ZK:
                m_imageID =  GRes.PNG_ZK;
                break;
            case GRes.ID_OBJ0:
                m_imageID =  GRes.PNG_OBJ0;
                break;
            case GRes.ID_OBJ1:
                m_imageID =  GRes.PNG_OBJ1;
                break;
            case GRes.ID_OBJ2:
                m_imageID =  GRes.PNG_OBJ2;
                break;
            case GRes.ID_DRAGON:
                m_imageID =  GRes.PNG_DRAGON;
                break;
            case GRes.ID_HAIDENG:
                m_imageID =  GRes.PNG_HAIDENG;
                break;
            case GRes.ID_NPC:
                m_imageID =  GRes.PNG_NPC;
                break;
            case GRes.ID_SPECIAL:
                m_imageID =  GRes.PNG_SPECIAL;
                break;
            case GRes.ID_ATT:
                m_imageID =  GRes.PNG_ATT;
                break;
            case GRes.ID_GHOSTWB:
                m_imageID =  GRes.PNG_GHOSTWB;
                break;
            case GRes.ID_GHOSTFIRE:
                m_imageID =  GRes.PNG_GHOSTFIRE;
                break;
            case GRes.ID_GHOSTWATER:
                m_imageID =  GRes.PNG_GHOSTWATER;
                break;
            case GRes.ID_QUEEN:
                m_imageID =  GRes.PNG_QUEEN;
                break;
            case GRes.ID_GHOSTMASTER:
                m_imageID =  GRes.PNG_GHOSTMASTER;
                break;
            case GRes.ID_GTREE:
                m_imageID =  GRes.PNG_GTREE;
                break;
            case GRes.ID_GFOX:
                m_imageID =  GRes.PNG_GFOX;
                break;
            case GRes.ID_TORNADO:
                m_imageID =  GRes.PNG_TORNADO;
                break;
            default:
        }

    }
    public int getDuration(int idx, int f)
    {
        // Returns -1 when either index is out of range. For example, with 3 pairs, f = 2 reads
        // frames[idx][5]. The duration is not masked, so bytes 128 to 255 come back negative.
        return (idx < 0) || (idx >= this.nFrame.length) ? -1 : (f < 0) || (f >= (this.nFrame[idx] & 0xFF)) ? -1 : this.frames[idx][(f * 2 + 1)];
    }

    public int getFrame(int idx, int f)
    {
        // Returns -1 when either index is out of range. The sprite index is masked to 0..255.
        return (idx < 0) || (idx >= this.nFrame.length) ? -1 : (f < 0) || (f >= (this.nFrame[idx] & 0xFF)) ? -1 : this.frames[idx][(f * 2)] & 0xFF;
    }

    public void draw(int x, int y, boolean mirrorX, boolean mirrorY, int frame, boolean useclipping)
    {
        int srcX = 0;
        int modID = 0;
        int srcY = 0;
        // The frame argument is a sprite index, such as one returned by getFrame. It is not
        // range-checked here.
        byte[] f = this.sprites[frame];
        int off_x = 0;
        int off_y = 0;
        if (mirrorX)
            off_x = getframewidth(frame);
        if (mirrorY)
            off_y = getframeheight(frame);
        for (int a = 0; a < f.length; a += 4) {
            // The module byte times four gives the module's start in m_modules.
            modID = (f[a] & 0xFF) * 4;
            byte type = f[(a + 1)];
            // transform codes 5 and 6 are swapped
            if (type == 5)
                type = 6;
            else if (type == 6) {
                type = 5;
            }
            srcX = this.m_modules[modID] & 0xFFFF;
            srcY = this.m_modules[(modID + 1)] & 0xFFFF;
            int w = this.m_modules[(modID + 2)] & 0xFFFF;
            int h = this.m_modules[(modID + 3)] & 0xFFFF;

            int curX = x;
            int curY = y;
            if (mirrorX)
            {
                // The part is reflected inside the sprite's width. For example, offset 5, width 10
                // and sprite width 40 give curX = x + 25, so the part spans 25..35 instead of
                // 5..15.
                curX -= f[(a + 2)] + w - off_x;
                // XOR flips the horizontal-mirror bit of the transform code, so a part that was
                // already flipped becomes unflipped.
                type ^= 1;
            }
            else {
                curX += f[(a + 2)];
            }
            if (mirrorY)
            {
                curY -= f[(a + 3)] + h - off_y;
                type ^= 2;
            }
            else {
                curY += f[(a + 3)];
            }

            // A failing part is printed and skipped, so the sprite's other parts are still drawn.
            try {
                GE.drawRegion(this.m_imageID, curX, curY, srcX, srcY, w, h, type, useclipping);
            } catch (Exception e) {
                System.out.println("error " + this.m_imageID);
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the largest offset plus width among the parts, starting from 0. A sprite with no
     * parts, or with only negative right edges, gives 0.
     */
    int getframewidth(int frame) {
        int max_x = 0;

        byte[] a = this.sprites[frame];
        for (int i = 0; i < a.length; i += 4) {
            int modID = (a[i] & 0xFF) * 4;

            int w = this.m_modules[(modID + 2)] & 0xFFFF;

            if (a[(i + 2)] + w > max_x) {
                max_x = a[(i + 2)] + w;
            }
        }
        return max_x;
    }

    /**
     * Works the same way as getframewidth, using the y offset and the module height.
     */
    int getframeheight(int frame)
    {
        int max_y = 0;

        byte[] a = this.sprites[frame];
        for (int i = 0; i < a.length; i += 4) {
            int modID = (a[i] & 0xFF) * 4;

            int h = this.m_modules[(modID + 3)] & 0xFFFF;

            if (a[(i + 3)] + h > max_y) {
                max_y = a[(i + 3)] + h;
            }
        }
        return max_y;
    }
}
