/*
 * Turns taps on a TextView into ClickableSpan clicks by mapping the touch point to a character
 * offset in the layout. One shared instance is created on first use. A down event on a span calls
 * its onClick, and an up event selects that span's text. A touch that hits no span clears the
 * selection and is not consumed.
 */
package com.bytedance.sdk.open.douyin.ui;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * span的触摸监听类
 */
public class SpanClickMovementMethod extends BaseMovementMethod {
    private static SpanClickMovementMethod instance;

    public static SpanClickMovementMethod getInstance() {
        if (instance == null) {
            instance = new SpanClickMovementMethod();
        }
        return instance;
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
        // Any existing selection is cleared when the method is attached to the text.
        Selection.removeSelection(text);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // 只处理按下和抬起事件
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // 计算手指点击位置的偏移量，moffset
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll; for example, a touch at x=120 with 20 px left padding and scrollX 0 gives
            // layout x=100.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            // 依据偏移量确定命中的line、offset
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int moffset = layout.getOffsetForHorizontal(line, x);

            // 依据偏移量获取命中的clickablespan
            ClickableSpan[] link = buffer.getSpans(moffset, moffset, ClickableSpan.class);
            // Only the first span found at the offset is used, and the event is consumed whether
            // it is a down or an up.
            if (link.length > 0) {
                // 按下时执行span的onclick函数
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    link[0].onClick(widget);
                } else {
                    // 抬起时选中该span的文字范围
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                }
                return true;
            } else {
                // A miss clears the selection, and the method returns false so the event is passed
                // on.
                Selection.removeSelection(buffer);
            }
        }
        return false;
    }
}
