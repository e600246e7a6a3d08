/*
 * An x/y position, in signature-pad pixels, of one recorded touch sample.
 */
package xsf.view.signature;

/**
 * 签名笔迹上的一个点 (签名板上的像素坐标)
 */
public class Point {
	private float x;
	private float y;

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
