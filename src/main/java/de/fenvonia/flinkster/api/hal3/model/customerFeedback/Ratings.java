/*
 * Holds three numeric survey answers, serialized under the keys "1", "2" and "3", plus free-text
 * like and dislike strings that are set after construction.
 */
package de.fenvonia.flinkster.api.hal3.model.customerFeedback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Ratings implements Serializable {


    @Expose
    @SerializedName("dislike")
    private String dislike;

    @Expose
    @SerializedName("like")
    private String like;

    @Expose
    @SerializedName("1")
    private Integer answer1;

    @Expose
    @SerializedName("2")
    private Integer answer2;

    @Expose
    @SerializedName("3")
    private Integer answer3;

    public Ratings(Integer answer1, Integer answer2, Integer answer3) {

        this.answer1 = answer1;
        this.answer2 = answer2;
        this.answer3 = answer3;
    }

    /**
     * Each Integer is unboxed for the comparison, so a null answer throws NullPointerException.
     * For example, answers 4, 4, 4 give true and 4, 4, 3 give false.
     */
    public boolean isBestRating() {
        return answer1 == 4 && answer2 == 4 && answer3 == 4;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public void setDislike(String dislike) {
        this.dislike = dislike;
    }
}
