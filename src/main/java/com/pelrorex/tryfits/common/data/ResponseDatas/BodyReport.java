/*
 * Carries the questionnaire's body report from the Gson-parsed response to other Android
 * components as a Parcelable. Each of weight, shape and bmi comes with a value, a description,
 * start and end strings and a float progress. score, comment and exceed complete the report.
 * writeToParcel and the Parcel constructor walk all nineteen fields in one fixed order, so the two
 * methods must change together.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * The body report of the questionnaire: score, weight, body fat (shape) and BMI, each with the
 * colours and progress of its gauge.
 */
public class BodyReport implements Parcelable {
    @Expose
    private int score;
    @Expose
    private String scoreDesc;
    @Expose
    private double weight;
    @Expose
    private String weightDesc;
    @Expose
    private String weightStart;
    @Expose
    private String weightEnd;
    /**
     * Progress values are floats while the measured values are doubles; the Parcel code uses the
     * matching writeFloat or writeDouble for each, so changing a field's type means changing both
     * methods.
     */
    @Expose
    private float weightProgress;
    @Expose
    private double shape;
    @Expose
    private String shapeDesc;
    @Expose
    private String shapeStart;
    @Expose
    private String shapeEnd;
    @Expose
    private float shapeProgress;
    @Expose
    private double bmi;
    @Expose
    private String bmiDesc;
    @Expose
    private String bmiStart;
    @Expose
    private String bmiEnd;
    @Expose
    private float bmiProgress;
    @Expose
    private String comment;
    @Expose
    private String exceed;

    public int getScore() {
        return score;
    }

    public String getScoreDesc() {
        return scoreDesc;
    }

    public double getWeight() {
        return weight;
    }

    public String getWeightDesc() {
        return weightDesc;
    }

    public String getWeightStart() {
        return weightStart;
    }

    public String getWeightEnd() {
        return weightEnd;
    }

    public float getWeightProgress() {
        return weightProgress;
    }

    public double getShape() {
        return shape;
    }

    public String getShapeDesc() {
        return shapeDesc;
    }

    public String getShapeStart() {
        return shapeStart;
    }

    public String getShapeEnd() {
        return shapeEnd;
    }

    public float getShapeProgress() {
        return shapeProgress;
    }

    public double getBmi() {
        return bmi;
    }

    public String getBmiDesc() {
        return bmiDesc;
    }

    public String getBmiStart() {
        return bmiStart;
    }

    public String getBmiEnd() {
        return bmiEnd;
    }

    public float getBmiProgress() {
        return bmiProgress;
    }

    public String getComment() {
        return comment;
    }

    public String getExceed() {
        return exceed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the Parcel layout: score and scoreDesc first, then the weight, shape
        // and bmi groups, each as value, description, start, end and progress, with comment and
        // exceed last.
        dest.writeInt(this.score);
        dest.writeString(this.scoreDesc);
        dest.writeDouble(this.weight);
        dest.writeString(this.weightDesc);
        dest.writeString(this.weightStart);
        dest.writeString(this.weightEnd);
        dest.writeFloat(this.weightProgress);
        dest.writeDouble(this.shape);
        dest.writeString(this.shapeDesc);
        dest.writeString(this.shapeStart);
        dest.writeString(this.shapeEnd);
        dest.writeFloat(this.shapeProgress);
        dest.writeDouble(this.bmi);
        dest.writeString(this.bmiDesc);
        dest.writeString(this.bmiStart);
        dest.writeString(this.bmiEnd);
        dest.writeFloat(this.bmiProgress);
        dest.writeString(this.comment);
        dest.writeString(this.exceed);
    }

    public BodyReport() {
    }

    /**
     * The reads must mirror writeToParcel exactly, because Parcel keeps no field names; a single
     * read out of place shifts every later value, for example reading a float where a double was
     * written.
     */
    protected BodyReport(Parcel in) {
        this.score = in.readInt();
        this.scoreDesc = in.readString();
        this.weight = in.readDouble();
        this.weightDesc = in.readString();
        this.weightStart = in.readString();
        this.weightEnd = in.readString();
        this.weightProgress = in.readFloat();
        this.shape = in.readDouble();
        this.shapeDesc = in.readString();
        this.shapeStart = in.readString();
        this.shapeEnd = in.readString();
        this.shapeProgress = in.readFloat();
        this.bmi = in.readDouble();
        this.bmiDesc = in.readString();
        this.bmiStart = in.readString();
        this.bmiEnd = in.readString();
        this.bmiProgress = in.readFloat();
        this.comment = in.readString();
        this.exceed = in.readString();
    }

    /**
     * CREATOR is what Android calls to rebuild a BodyReport, or an array of them, when one passes
     * through a Bundle or an Intent.
     */
    public static final Creator<BodyReport> CREATOR = new Creator<BodyReport>() {
        @Override
        public BodyReport createFromParcel(Parcel source) {
            return new BodyReport(source);
        }

        @Override
        public BodyReport[] newArray(int size) {
            return new BodyReport[size];
        }
    };
}
