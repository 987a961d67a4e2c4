/*
 * An ImageView that moves along a chain of path segments, one small step per moveToPoint call, by
 * changing its RelativeLayout margins. Only RedPocketLinePath segments move it. Each one supplies
 * a per-call step, a slope and a number of calls. When that number of calls is reached, the view
 * snaps to the segment's end point and the next segment becomes the target.
 */
package com.fenroza.yunshang.mobile.widget;

import android.content.Context;
import android.graphics.Point;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenroza.yunshang.mobile.utils.RedPocketLinePath;
import com.fenroza.yunshang.mobile.utils.RedPocketPath;

public class RedPocketView extends ImageView {

	//移动红包所经历路径
	private RedPocketPath[] point;
	//终点坐标
	private double finalX, finalY;
	//起点坐标
	private double currentX, currentY;
	//当前路线类型
	private RedPocketPath currentPath;
	//当前路线走的路线
	private Point currentDest;
	//移动步长
	private double step;
	//路径索引
	private int indexPath = 0;
	//是否开始移动
	private boolean startMove;
    // 移动时间
    private int currentTime = 0;
	
	/**
	 * point must hold at least one segment. The view starts at (x, y) and heads for the end point
	 * of point[0].
	 */
	public RedPocketView(Context context, double x, double y, RedPocketPath[] point, boolean startMove){
		super(context);
        this.startMove = startMove;
		currentX = x;
		currentY = y;
		finalX = point[0].getPoint().x;
		finalY = point[0].getPoint().y;
		this.point = point;
		currentPath = this.point[indexPath];
	}

	public double getCurrentX() {
		return currentX;
	}

	public void setCurrentX(double currentX) {
		this.currentX = currentX;
	}

	public double getCurrentY() {
		return currentY;
	}

	public void setCurrentY(double currentY) {
		this.currentY = currentY;
	}

	public Point getCurrentDest() {
		return currentDest;
	}

	public void setCurrentDest(Point currentDest) {
		this.currentDest = currentDest;
	}

	public boolean isStartMove() {
		return startMove;
	}

	public void setStartMove(boolean startMove) {
		this.startMove = startMove;
	}

	public double getFinalX() {
		return finalX;
	}

	public void setFinalX(double finalX) {
		this.finalX = finalX;
	}

	public double getFinalY() {
		return finalY;
	}

	public void setFinalY(double finalY) {
		this.finalY = finalY;
	}

	/**
	 * 移动到指定坐标
	 */ 
	public void moveToPoint(){
		if(startMove){ //可以移动了
            if(currentPath instanceof RedPocketLinePath) {
                RedPocketLinePath path = (RedPocketLinePath) point[indexPath];
                step = path.getStepX();

                // A NaN rate marks a vertical segment, where getStepX is used as the Y step.
                // Otherwise x moves by step and y by step times rate, so step 2 and rate 0.5 add 2
                // to x and 1 to y per call.
                if (!Double.isNaN(path.getRate())) { //处理斜线
                    currentY += (step * path.getRate());
                    currentX += step;
                } else { //处理X不变的
                    currentY += step;
                }

                // The cast requires the view to sit in a RelativeLayout. Margins are truncated to
                // int, so 10.7 becomes 10.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                currentTime++;
                // Snapping to the exact end point removes drift from the summed double steps. The
                // old end point then becomes the start of the next segment.
                if (currentTime == path.getTime()) {
                    params.topMargin = (int) finalY;
                    params.leftMargin = (int) finalX;
                    currentTime = 0;
                    // On the last segment, the index and the target stay unchanged.
                    if (point.length - 1 > indexPath) {
                        currentPath = point[++indexPath];
                        currentX = finalX;
                        currentY = finalY;
                        finalX = currentPath.getPoint().x;
                        finalY = currentPath.getPoint().y;
                    }
                } else {
                    params.topMargin = (int) currentY;
                    params.leftMargin = (int) currentX;
                }
                setLayoutParams(params);
            }
		}
	}
}
