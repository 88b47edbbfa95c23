/*
 * Parses one sprite frame from a binary stream into flat arrays of image regions, per-part
 * placement lists and point lists, then draws a part by blitting each listed region at an offset
 * from a given origin. read must run before any other method, because every array starts null.
 * drawPart looks regions up in vertices and, when flipping, mirrors each offset about the part's
 * extent from getMaxX or getMaxY. The transform field goes to GameUtil.drawRegion as its first
 * argument, and remapTransform rewrites it in place.
 */
import java.io.DataInputStream;

public class SpriteFrame {
	byte transform;

	/**
	 * Four shorts per region: source x, source y, width and height, all read back as unsigned
	 * through & 65535.
	 */
	short[] vertices;

	/**
	 * Eight bytes per part; a group of four stays zero unless its bit in that part's offsetCount
	 * was set.
	 */
	byte[] offsets;

	/**
	 * Per part, four bytes per entry: region index, per-region transform, then signed x and y
	 * offsets.
	 */
	byte[][] triangles;

	/**
	 * Per list, x and y bytes interleaved, so point j sits at 2j and 2j+1.
	 */
	byte[][] points;

	byte pointCounts[];

	byte flags[];

	/**
	 * Four optional shorts per point list; a slot stays 0 unless flag bit 1, 2, 4 or 8 was set for
	 * it.
	 */
	short anchors[];

	public SpriteFrame() {
		// -1 marks a frame whose transform has not been read yet.
		transform = -1;
	}

	public void read(DataInputStream dis)

			throws Exception

	{
		transform = (byte) dis.readUnsignedByte();

		// Read in vertex information
		vertices = new short[dis.readUnsignedShort() * 4];

		for (int i = 0; i < vertices.length; i++) {
			vertices[i] = (short) dis.readUnsignedShort();
		}

		// Read in part information
		int transformSize = dis.readUnsignedShort();

		// Allocate for offsets
		offsets = new byte[transformSize * 8];

		// Allocate for triangle vertex indices
		triangles = new byte[transformSize][];

		for (int i = 0; i < transformSize; i++) {
			int triangleCount = dis.readUnsignedByte();
			int offsetCount = dis.readUnsignedByte();
			triangles[i] = new byte[triangleCount * 4];

			for (int j = 0; j < triangleCount * 4; j++) {
				triangles[i][j] = dis.readByte();
			}

			// Get the first four offsets
			if ((offsetCount & 1) != 0) {
				for (int j = 0; j < 4; j++) {
					offsets[i * 8 + j] = dis.readByte();
				}
			}

			// Get the last four offsets
			if ((offsetCount & 2) != 0) {
				for (int j = 0; j < 4; j++) {
					offsets[i * 8 + 4 + j] = dis.readByte();
				}
			}
		}

		// Read in point lists
		int pointCount = dis.readUnsignedShort();

		pointCounts = new byte[pointCount];
		points = new byte[pointCount][];

		flags = new byte[pointCount];
		anchors = new short[pointCount * 4];

		for (int i = 0; i < pointCount; i++) {
			int pc = dis.readUnsignedByte();
			pointCounts[i] = (byte) pc;

			points[i] = new byte[pc * 2];

			// fill in the points
			for (int j = 0; j < pc * 2; j++) {
				points[i][j] = dis.readByte();
			}

			flags[i] = (byte) dis.readUnsignedByte();

			if ((flags[i] & 1) != 0) {
				anchors[i * 4] = (short) dis.readUnsignedShort();
			}

			if ((flags[i] & 2) != 0) {
				anchors[i * 4 + 1] = (short) dis.readUnsignedShort();
			}

			if ((flags[i] & 4) != 0) {
				anchors[i * 4 + 2] = (short) dis.readUnsignedShort();
			}

			if ((flags[i] & 8) != 0) {
				anchors[i * 4 + 3] = (short) dis.readUnsignedShort();
			}
		}
	}

	// Remaps the stored transform id to the drawing code's transform id
	public void remapTransform() {
		// Values outside 0 to 16 stay as they are; calling this twice remaps values that were
		// already remapped.
		switch (transform) {
		case 0:
			transform = 0;
			break;
		case 1:
			transform = 6;
			break;
		case 2:
			transform = 7;
			break;
		case 3:
			transform = 3;
			break;
		case 4:
			transform = 8;
			break;
		case 5:
			transform = 10;
			break;
		case 6:
			transform = 9;
			break;
		case 7:
			transform = 11;
			break;
		case 8:
			transform = 1;
			break;
		case 9:
			transform = 12;
			break;
		case 10:
			transform = 13;
			break;
		case 11:
			transform = 14;
			break;
		case 12:
			transform = 15;
			break;
		case 13:
			transform = 16;
			break;
		case 14:
			transform = 17;
			break;
		case 15:
			transform = 18;
			break;
		case 16:
			transform = 19;
			break;
		default:
			break;
		}
	}

	public int getPointY(int i, int j) {
		// Y is returned as a signed byte but X as unsigned, so the stored byte 0xF0 gives X 240
		// and Y -16; any index out of range gives -1.
		return i >= 0 && i < pointCounts.length && j >= 0 && j < (pointCounts[i] & 0xFF) ? points[i][j * 2 + 1] : -1;
	}

	public int getPointX(int i, int j) {
		return i >= 0 && i < pointCounts.length && j >= 0 && j < (pointCounts[i] & 0xFF) ? points[i][j * 2] & 0xFF : -1;
	}

	public void drawPart(int x, int y, boolean xflip, boolean yflip, int transformIndex, boolean drawAlpha) {
		byte vertexIds[] = triangles[transformIndex];

		// Extent of the part, used to mirror the offsets when flipping
		int xflipVal = 0;
		int yflipVal = 0;
		if (xflip)
			xflipVal = getMaxX(transformIndex);
		if (yflip)
			yflipVal = getMaxY(transformIndex);

		for (int j = 0; j < vertexIds.length; j += 4) {
			// vertex index
			int vi = (vertexIds[j] & 255) * 4;
			byte transform = vertexIds[j + 1];

			// swap transforms 5 and 6
			if (transform == 5) {
				transform = 6;
			} else if (transform == 6) {
				transform = 5;
			}

			int sx = vertices[vi] & 65535;
			int sy = vertices[vi + 1] & 65535;
			int vw = vertices[vi + 2] & 65535;
			int vh = vertices[vi + 3] & 65535;

			int tx = x;
			int ty = y;

			if (xflip) {
				// Mirrors the offset about the part's width; with offset 2, width 10 and maxX 20,
				// tx becomes x + 8. The XOR toggles the horizontal flip bit of the region's
				// transform.
				tx = tx - (vertexIds[j + 2] + vw - xflipVal);
				transform ^= 1;
			} else {
				tx = tx + vertexIds[j + 2];
			}

			if (yflip) {
				ty = ty - (vertexIds[j + 3] + vh - yflipVal);
				transform ^= 2;
			} else {
				ty = ty + vertexIds[j + 3];
			}

			// Draw the region
			try {
				GameUtil.drawRegion(this.transform, tx, ty, sx, sy, vw, vh, transform, drawAlpha);
			} catch (Exception ex) {
				System.out.println("error " + this.transform);
				ex.printStackTrace();
			}
		}
	}

	int getMaxX(int transformIndex) {
		int maxX = 0;
		byte vertexIds[] = triangles[transformIndex];
		for (int j = 0; j < vertexIds.length; j += 4) {
			// vertex index
			int vi = (vertexIds[j] & 255) * 4;
			int vw = vertices[vi + 2] & '\uffff';
			// Offsets are signed, but maxX starts at 0, so a part lying wholly left of the origin
			// gets an extent of 0.
			if (vertexIds[j + 2] + vw > maxX) {
				maxX = vertexIds[j + 2] + vw;
			}
		}
		return maxX;
	}

	int getMaxY(int transformIndex) {
		int maxY = 0;
		byte vertexIds[] = triangles[transformIndex];
		for (int j = 0; j < vertexIds.length; j += 4) {
			// vertex index
			int vi = (vertexIds[j] & 255) * 4;
			int vh = vertices[vi + 3] & '\uffff';
			if (vertexIds[j + 3] + vh > maxY) {
				maxY = vertexIds[j + 3] + vh;
			}
		}
		return maxY;
	}
}
