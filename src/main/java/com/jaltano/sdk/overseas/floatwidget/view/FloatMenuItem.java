/*
 * Builds one cell of the floating menu: a centred icon above a small text label, plus a thin grey
 * divider, picked by a position from 0 to 4. The constructor first fills parallel arrays with five
 * normal icons, five selected icons and five labels, then builds the views by reading entry index
 * from them. The vertical flag decides whether the divider runs along the bottom edge or the right
 * edge. Afterwards applyState swaps the icon and label colour between the normal and selected
 * looks.
 */
package com.jaltano.sdk.overseas.floatwidget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.sdk.overseas.view.res.UIManager;

public final class FloatMenuItem extends RelativeLayout {

    /**
     * Set once in the constructor; true puts the divider under the item, false puts it along the
     * right edge.
     */
    private boolean vertical = false;

    /**
     * Five drawable ids each, in the same order as labels, so one position picks matching entries
     * from all three arrays.
     */
    private int[] normalIcons, selectedIcons;

    private ImageView icon;

    private String[] labels;

    private Context context;

    private TextView label;

    private int index = 0;

    public FloatMenuItem(Context context, int index, boolean vertical) {
        super(context);

        this.context = context;
        this.index = index;
        this.vertical = vertical;

        // loadResources must run before buildLayout, which indexes the arrays it fills. Any
        // failure, including an index outside 0 to 4, is caught here, so the item is still created
        // but may have no icon or label.
        try {
            // 加载通用资源
            loadResources();

            // 构建布局结构
            buildLayout();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private void loadResources() {
        int userContainer = UIManager.getDrawable(context, "bn_os_n_user_center_icon");
        int giftContainer = UIManager.getDrawable(context, "bn_os_n_gift_icon");
        int osContainer = UIManager.getDrawable(context, "bn_os_n_activity_icon");
        int forumContainer = UIManager.getDrawable(context, "bn_os_n_forum_icon");
        int customerContainer = UIManager.getDrawable(context, "bn_os_n_customer_service_icon");

        int userItem = UIManager.getDrawable(context, "bn_os_s_user_center_icon");
        int giftItem = UIManager.getDrawable(context, "bn_os_s_gift_icon");
        int osItem = UIManager.getDrawable(context, "bn_os_s_activity_icon");
        int forumItem = UIManager.getDrawable(context, "bn_os_s_forum_icon");
        int customerItem = UIManager.getDrawable(context, "bn_os_s_customer_service_icon");

        this.normalIcons = new int[]{userContainer, giftContainer, osContainer, forumContainer, customerContainer};
        this.selectedIcons = new int[] {userItem, giftItem, osItem, forumItem, customerItem};
        this.labels = new String[]{
                UIManager.getText("bn_os_btn_account"),
                UIManager.getText("bn_os_btn_gift"),
                UIManager.getText("bn_os_btn_os"),
                UIManager.getText("bn_os_btn_forum"),
                UIManager.getText("bn_os_btn_help")
        };

    }

    private void buildLayout() {
        // Weight 1 lets items share a LinearLayout parent evenly.
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(UIManager.dip2px(context, 22), UIManager.dip2px(context, 22));
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, UIManager.dip2px(context, 0.5f));
        if (!vertical) {
            dividerParams = new RelativeLayout.LayoutParams(UIManager.dip2px(context, 0.5f), RelativeLayout.LayoutParams.FILL_PARENT);
        }

        // 总的Layout
        this.setLayoutParams(itemParams);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundResource(UIManager.getDrawable(context, "bn_os_list_item_click"));// item点击效果
        contentLayout.setLayoutParams(contentParams);

        // 第一列
        icon = new ImageView(context);
        iconParams.gravity = Gravity.CENTER;
        // 竖直菜单的导航icon的上边距
        if (vertical) {
            // The negative margin moves the icon up by 1 dp.
            iconParams.topMargin = UIManager.dip2px(context, -1);
        }
        icon.setBackgroundResource(normalIcons[index]);
        icon.setLayoutParams(iconParams);

        // 第二列
        label = new TextView(context);
        labelParams.topMargin = UIManager.dip2px(context, 1);
        label.setText(labels[index]);
        label.setTextColor(Color.parseColor("#000000"));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        label.setLayoutParams(labelParams);

        // 将View添加到layout
        contentLayout.addView(icon);
        contentLayout.addView(label);

        // 加载分隔线
        View view = new View(context);
        // Vertical: the line is pinned to the bottom edge and indented 15 dp from the left.
        // Horizontal: it is pinned to the right edge.
        if (vertical) {
            dividerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // 竖直菜单分割线左边距
            dividerParams.leftMargin = UIManager.dip2px(context, 15);

        } else {
            dividerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        view.setBackgroundColor(Color.parseColor("#A1A1A1"));
        view.setLayoutParams(dividerParams);

        // 总的容器
        this.addView(contentLayout);
        // 添加分隔线，最后一项按钮没有分隔线
        if (index != 4) {
            // Position 4 is the last of the five entries, so only that item has no divider.
            this.addView(view);
        }
        // 绑定ID，供外部事件调用
        {
            this.setId(this.index);
        }
    }

    /**
     * 颜色、图标显示
     *
     * @param isSelected
     */
    public void applyState(boolean isSelected, int index) {
        // 选中高亮
        if (isSelected) {
            // The icon is looked up by the index argument, not by this item's own position, and
            // the label text keeps what buildLayout set. #29B6EB marks the selected state and
            // #000000 restores the normal colour.
            icon.setBackgroundResource(selectedIcons[index]);
            label.setTextColor(Color.parseColor("#29B6EB"));
        }
        // 未选中
        else {
            icon.setBackgroundResource(normalIcons[index]);
            label.setTextColor(Color.parseColor("#000000"));
        }
    }
}
