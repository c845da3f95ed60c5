/*
 * Rebuilds AnimationRect instances from a Parcel for AnimationRect.CREATOR, reading every field in
 * exactly the order writeToParcel writes them. A change to either side must be copied to the
 * other, or every later field is read from the wrong position.
 */
package com.fenvinex.ezhan.resident.utils;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

final class AnimationRectCreator implements Parcelable.Creator {

    /**
     * The raw Creator type makes both callbacks return Object, so they hand off to the typed
     * helpers below.
     */
    @Override
    public Object createFromParcel(Parcel in) {

        return readFromParcel(in);

    }

    @Override
    public Object[] newArray(int size) {

        return createArray(size);

    }

    public AnimationRect readFromParcel(Parcel in) {
        AnimationRect animationRect = new AnimationRect();
        // read rect
        animationRect.drawRect = in.readParcelable(Rect.class.getClassLoader());
        animationRect.screenRect = in.readParcelable(Rect.class.getClassLoader());
        animationRect.visibleRect = in.readParcelable(Rect.class.getClassLoader());
        animationRect.scaleMode = in.readInt();
        // writeToParcel writes each flag as its own one-element array, so each one is read back
        // into a separate one-element array, in the same sequence.
        boolean[] fullyVisible = new boolean[1];
        in.readBooleanArray(fullyVisible);
        animationRect.fullyVisible = fullyVisible[0];
        boolean[] notVisible = new boolean[1];
        in.readBooleanArray(notVisible);
        animationRect.notVisible = notVisible[0];
        boolean[] portrait = new boolean[1];
        in.readBooleanArray(portrait);
        animationRect.portrait = portrait[0];

        animationRect.aspectRatio = in.readFloat();

        animationRect.bitmapWidth = in.readInt();
        animationRect.bitmapHeight = in.readInt();

        animationRect.viewWidth = in.readInt();
        animationRect.viewHeight = in.readInt();
        animationRect.originX = in.readFloat();
        animationRect.originY = in.readFloat();
        animationRect.originWidth = in.readFloat();
        animationRect.originHeight = in.readFloat();
        return animationRect;
    }

    /**
     * The array has the requested length and every slot starts as null.
     */
    public AnimationRect[] createArray(int size) {

        return new AnimationRect[size];

    }

}
