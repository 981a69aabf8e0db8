/*
 * Serializable holder for light state, passed to setLightInfo and returned by parseLightInfo in
 * BLLightParse. It keeps an int array plus eight numbered groups of power, red, green, blue and
 * luminance values, each read and written through plain getters and setters. No method checks
 * ranges or relates the array to the numbered fields, so any agreement between the two is left to
 * whoever fills the object.
 */
package com.norvidor.bllightparse.data;

import java.io.Serializable;

public class LightInfo implements Serializable {

    /**
     * Fixed stream version: keeping it unchanged lets previously serialized instances deserialize
     * after compatible field changes, while changing it makes those older streams fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 3793075406598120740L;

    /**
     * Null until setLights is called, since nothing initializes it; getLights returns that null as
     * is rather than an empty array.
     */
    private int[] lights;

    /**
     * Group 1 of eight parallel groups, each with exactly these five ints defaulting to 0; groups
     * 2 to 8 differ only in the trailing digit, and no group is bounded or validated here.
     */
    private int power1;
    private int red1;
    private int green1;
    private int blue1;
    private int luminance1;
    private int power2;
    private int red2;
    private int green2;
    private int blue2;
    private int luminance2;
    private int power3;
    private int red3;
    private int green3;
    private int blue3;
    private int luminance3;
    private int power4;
    private int red4;
    private int green4;
    private int blue4;
    private int luminance4;
    private int power5;
    private int red5;
    private int green5;
    private int blue5;
    private int luminance5;
    private int power6;
    private int red6;
    private int green6;
    private int blue6;
    private int luminance6;
    private int power7;
    private int red7;
    private int green7;
    private int blue7;
    private int luminance7;
    private int power8;
    private int red8;
    private int green8;
    private int blue8;
    private int luminance8;

    /**
     * Each getter and setter below stores or returns its value unchanged, so negative or oversized
     * numbers pass straight through, and setting a field in one group never touches another group
     * or the lights array.
     */
    public int getPower1() {
        return power1;
    }

    public void setPower1(int power1) {
        this.power1 = power1;
    }

    public int getRed1() {
        return red1;
    }

    public void setRed1(int red1) {
        this.red1 = red1;
    }

    public int getGreen1() {
        return green1;
    }

    public void setGreen1(int green1) {
        this.green1 = green1;
    }

    public int getBlue1() {
        return blue1;
    }

    public void setBlue1(int blue1) {
        this.blue1 = blue1;
    }

    public int getLuminance1() {
        return luminance1;
    }

    public void setLuminance1(int luminance1) {
        this.luminance1 = luminance1;
    }

    /**
     * Group 2 accessors repeat the group 1 pattern field for field; keeping all eight groups in
     * step matters, because nothing else in the class ties a group's five values together.
     */
    public int getPower2() {
        return power2;
    }

    public void setPower2(int power2) {
        this.power2 = power2;
    }

    public int getRed2() {
        return red2;
    }

    public void setRed2(int red2) {
        this.red2 = red2;
    }

    public int getGreen2() {
        return green2;
    }

    public void setGreen2(int green2) {
        this.green2 = green2;
    }

    public int getBlue2() {
        return blue2;
    }

    public void setBlue2(int blue2) {
        this.blue2 = blue2;
    }

    public int getLuminance2() {
        return luminance2;
    }

    public void setLuminance2(int luminance2) {
        this.luminance2 = luminance2;
    }

    public int getPower3() {
        return power3;
    }

    public void setPower3(int power3) {
        this.power3 = power3;
    }

    public int getRed3() {
        return red3;
    }

    public void setRed3(int red3) {
        this.red3 = red3;
    }

    public int getGreen3() {
        return green3;
    }

    public void setGreen3(int green3) {
        this.green3 = green3;
    }

    public int getBlue3() {
        return blue3;
    }

    public void setBlue3(int blue3) {
        this.blue3 = blue3;
    }

    public int getLuminance3() {
        return luminance3;
    }

    public void setLuminance3(int luminance3) {
        this.luminance3 = luminance3;
    }

    public int getPower4() {
        return power4;
    }

    public void setPower4(int power4) {
        this.power4 = power4;
    }

    public int getRed4() {
        return red4;
    }

    public void setRed4(int red4) {
        this.red4 = red4;
    }

    public int getGreen4() {
        return green4;
    }

    public void setGreen4(int green4) {
        this.green4 = green4;
    }

    public int getBlue4() {
        return blue4;
    }

    public void setBlue4(int blue4) {
        this.blue4 = blue4;
    }

    public int getLuminance4() {
        return luminance4;
    }

    public void setLuminance4(int luminance4) {
        this.luminance4 = luminance4;
    }

    /**
     * Group 5 sits in the middle of the parallel run; a field added to one group but not the
     * others would leave the groups uneven, with no check here to notice.
     */
    public int getPower5() {
        return power5;
    }

    public void setPower5(int power5) {
        this.power5 = power5;
    }

    public int getRed5() {
        return red5;
    }

    public void setRed5(int red5) {
        this.red5 = red5;
    }

    public int getGreen5() {
        return green5;
    }

    public void setGreen5(int green5) {
        this.green5 = green5;
    }

    public int getBlue5() {
        return blue5;
    }

    public void setBlue5(int blue5) {
        this.blue5 = blue5;
    }

    public int getLuminance5() {
        return luminance5;
    }

    public void setLuminance5(int luminance5) {
        this.luminance5 = luminance5;
    }

    public int getPower6() {
        return power6;
    }

    public void setPower6(int power6) {
        this.power6 = power6;
    }

    public int getRed6() {
        return red6;
    }

    public void setRed6(int red6) {
        this.red6 = red6;
    }

    public int getGreen6() {
        return green6;
    }

    public void setGreen6(int green6) {
        this.green6 = green6;
    }

    public int getBlue6() {
        return blue6;
    }

    public void setBlue6(int blue6) {
        this.blue6 = blue6;
    }

    public int getLuminance6() {
        return luminance6;
    }

    public void setLuminance6(int luminance6) {
        this.luminance6 = luminance6;
    }

    public int getPower7() {
        return power7;
    }

    public void setPower7(int power7) {
        this.power7 = power7;
    }

    public int getRed7() {
        return red7;
    }

    public void setRed7(int red7) {
        this.red7 = red7;
    }

    public int getGreen7() {
        return green7;
    }

    public void setGreen7(int green7) {
        this.green7 = green7;
    }

    public int getBlue7() {
        return blue7;
    }

    public void setBlue7(int blue7) {
        this.blue7 = blue7;
    }

    public int getLuminance7() {
        return luminance7;
    }

    public void setLuminance7(int luminance7) {
        this.luminance7 = luminance7;
    }

    /**
     * Group 8 is the last numbered group; the class has no loop or index over groups, so each
     * group is reached only through its own named accessors.
     */
    public int getPower8() {
        return power8;
    }

    public void setPower8(int power8) {
        this.power8 = power8;
    }

    public int getRed8() {
        return red8;
    }

    public void setRed8(int red8) {
        this.red8 = red8;
    }

    public int getGreen8() {
        return green8;
    }

    public void setGreen8(int green8) {
        this.green8 = green8;
    }

    public int getBlue8() {
        return blue8;
    }

    public void setBlue8(int blue8) {
        this.blue8 = blue8;
    }

    public int getLuminance8() {
        return luminance8;
    }

    public void setLuminance8(int luminance8) {
        this.luminance8 = luminance8;
    }

    /**
     * Returns the stored reference, not a copy, so writes into the returned array change this
     * object's state and that of anyone else holding the same array.
     */
    public int[] getLights() {
        return lights;
    }

    /**
     * Keeps the caller's array itself, so later writes to it show up here; passing null returns
     * the field to its unset state. The array is serialized along with the object because the
     * field is not transient.
     */
    public void setLights(int[] lights) {
        this.lights = lights;
    }

}
