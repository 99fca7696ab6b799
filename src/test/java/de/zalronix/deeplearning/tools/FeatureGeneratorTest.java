/*
 * Checks FeatureGenerator on a four-text corpus split on spaces. With limit 1, detectAllFeatures
 * keeps only stems found in more than one text and gives them the ids 0 to 2. getDLEntitiesFrom
 * marks each text's known stems in a binary input and its category as a one-hot output. An added
 * text with no known stem yields no entity. createCategoryArray with no category map returns an
 * empty array.
 */
package de.zalronix.deeplearning.tools;

import de.zalronix.commons.datatypes.maps.BidirectionalMap;
import de.zalronix.deeplearning.data.DLEntity;
import de.zalronix.lingua.data.corpus.Corpus;
import de.zalronix.lingua.data.texts.ICategorizedText;
import de.zalronix.stemmer.IStemmer;
import de.zalronix.stemmer.Stems;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class FeatureGeneratorTest {

    /**
     * Splits on single spaces and ignores the flag, so a repeated word such as "e e" stays twice
     * in the stems.
     */
    private static final IStemmer STEMMER = (text, flag) -> new Stems(Arrays.asList(text.split(" ")));

    /**
     * Stems by text: a in 3, b in 3, f in 2, c, d and e (twice) in 1 text each.
     */
    private static Corpus<ICategorizedText> corpus() {
        Corpus<ICategorizedText> corpus = new Corpus<>();
        corpus.add(text("a b c", "x"));
        corpus.add(text("a b", "x"));
        corpus.add(text("a d f", "y"));
        corpus.add(text("b e e f", "y"));
        return corpus;
    }

    private static ICategorizedText text(final String text, final String category) {
        return new ICategorizedText() {
            @Override
            public String getText() {
                return text;
            }

            @Override
            public String getCategory() {
                return category;
            }
        };
    }

    @Test
    public void featuresAreTheStemsOfMoreTextsThanTheLimit() throws Exception {
        BidirectionalMap<Integer, String> features = FeatureGenerator.detectAllFeatures(corpus(), STEMMER, 1);
        assertEquals(3, features.size());
        // The ids are compared as a set because the test does not fix which stem gets which id.
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2)),
                new HashSet<>(Arrays.asList(features.getKey("a"), features.getKey("b"), features.getKey("f"))));
        assertNull(features.getKey("c"));
        // e appears twice, but in one text only, so it counts once and stays under the limit.
        assertNull(features.getKey("e"));
    }

    @Test
    public void entitiesMarkTheKnownStemsAndTheirCategory() throws Exception {
        BidirectionalMap<Integer, String> features = FeatureGenerator.detectAllFeatures(corpus(), STEMMER, 1);
        BidirectionalMap<Integer, String> categories = new BidirectionalMap<>();
        categories.put(0, "x");
        categories.put(1, "y");
        Corpus<ICategorizedText> corpus = corpus();
        // c, d and e are all below the limit, so this fifth text has no feature.
        corpus.add(text("c d e", "x"));

        List<DLEntity> entities = FeatureGenerator.getDLEntitiesFrom(features, STEMMER, categories, corpus);
        // Five texts give four entities: the text without a feature is left out, and entity 3 is
        // "b e e f".
        assertEquals(4, entities.size());
        int[] expected = new int[3];
        expected[features.getKey("b")] = 1;
        expected[features.getKey("f")] = 1;
        // b and f are set and the unknown e is not.
        assertArrayEquals(expected, entities.get(3).getInput());
        // Category "y" has id 1, so the output is {0, 1}.
        assertArrayEquals(new int[] { 0, 1 }, entities.get(3).getOutput());
        assertArrayEquals(new int[] { 1, 0 }, entities.get(0).getOutput());
    }

    @Test
    public void noCategoryMapGivesAnEmptyCategoryArray() {
        assertEquals(0, FeatureGenerator.createCategoryArray(null, "x").length);
    }
}
