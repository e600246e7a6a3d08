package xsf.view.signature;

import java.util.List;

/**
 * 签名完成的回调: object 为签名图片 (Bitmap), points 为笔迹经过的点
 */
public interface DialogListener {
	void refreshActivity(Object object, List<Point> points);
}
