/*
 * A one-method callback that receives a height, so it can be a lambda.
 */
package ui;

public interface HeightListener {
    void onHeightMeasured(int height);
}
