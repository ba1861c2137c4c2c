// Stand-in for the data module (com.torrerio.data): one piece of text of a text geometry.
package com.torrerio.data;

/**
 * A text with its anchor point (the left end of its baseline); the rotation is not kept.
 */
public class TextPart extends InternalHandleDisposable {

	private String text = "";

	private Point2D anchorPoint = new Point2D();

	public TextPart() {
		setHandle(register(this), true);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Point2D getAnchorPoint() {
		return new Point2D(anchorPoint);
	}

	public void setAnchorPoint(Point2D point) {
		anchorPoint = new Point2D(point);
	}

	public void setRotation(double rotation) {
	}

	public TextPart clone() {
		TextPart part = new TextPart();
		part.text = text;
		part.anchorPoint = new Point2D(anchorPoint);
		return part;
	}

	public void dispose() {
		if (getIsDisposable()) {
			unregister(getHandle());
		}
		clearHandle();
	}
}
