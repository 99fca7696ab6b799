/*
 * Builds a corpus of twelve German sentences, six per category, and turns them into feature inputs
 * with FeatureGenerator. It trains a DeepBelieveNetwork on them and prints the predicted category
 * of two new sentences. Feature ids and category ids live in two BidirectionalMaps, and prediction
 * reuses the same feature map and stemmer as training. FeatureGeneratorTest shows that an entity's
 * input sets position features.getKey(stem), so only this reuse keeps a stem on the same input
 * position. Output index i is read back as CATEGORIES[i].
 */
package de.zalronix.deeplearning.example;

import de.zalronix.commons.datatypes.maps.BidirectionalMap;
import de.zalronix.commons.progress.Progressor;
import de.zalronix.deeplearning.DeepBelieveNetwork;
import de.zalronix.deeplearning.data.DLEntity;
import de.zalronix.deeplearning.data.TrainingParameters;
import de.zalronix.deeplearning.tools.FeatureGenerator;
import de.zalronix.lingua.data.corpus.Corpus;
import de.zalronix.lingua.data.texts.ICategorizedText;
import de.zalronix.stemmer.IStemmer;
import de.zalronix.stemmer.Stems;

import java.util.ArrayList;
import java.util.List;

/**
 * Beispiel eines Aufrufers: lernt zwei Kategorien kurzer Texte mit einem DeepBelieveNetwork und
 * sagt die Kategorie zweier neuer Texte vorher. Texte, Stemmer und Progressor sind die des
 * Aufrufers.
 */
public class Example {

    /**
     * The order fixes the ids: position i becomes category id i below and names network output i
     * when the argmax is read.
     */
    private static final String[] CATEGORIES = { "Sport", "Politik" };

    public static void main(String[] args) throws Exception {
        Corpus<Text> corpus = new Corpus<>();
        corpus.add(new Text("Der Verein gewinnt das Spiel mit einem Tor", "Sport"));
        corpus.add(new Text("Im Spiel schiesst der Spieler ein Tor", "Sport"));
        corpus.add(new Text("Der Trainer lobt den Spieler nach dem Spiel", "Sport"));
        corpus.add(new Text("Die Mannschaft feiert das Tor im Stadion", "Sport"));
        corpus.add(new Text("Im Stadion jubelt die Mannschaft mit dem Trainer", "Sport"));
        corpus.add(new Text("Der Verein holt einen neuen Spieler in die Mannschaft", "Sport"));
        corpus.add(new Text("Die Regierung beschliesst ein neues Gesetz", "Politik"));
        corpus.add(new Text("Im Parlament streiten die Parteien um das Gesetz", "Politik"));
        corpus.add(new Text("Der Minister stellt die Regierung im Parlament vor", "Politik"));
        corpus.add(new Text("Die Parteien suchen vor der Wahl neue Waehler", "Politik"));
        corpus.add(new Text("Nach der Wahl bildet die Partei mit dem Minister die Regierung", "Politik"));
        corpus.add(new Text("Der Minister wirbt im Parlament um Waehler", "Politik"));

        // PlainStemmer ignores the flag, lower-cases the text and does no real stemming, so
        // "Spiel" and "Spieler" stay two stems.
        IStemmer stemmer = new PlainStemmer();
        // stems that occur in more than one text
        BidirectionalMap<Integer, String> features = FeatureGenerator.detectAllFeatures(corpus, stemmer, 1);
        // FeatureGeneratorTest shows that an entity's output becomes a one-hot array at the id of
        // its text's category, for example {0, 1} for "Politik".
        BidirectionalMap<Integer, String> categories = new BidirectionalMap<>();
        for (int i = 0; i < CATEGORIES.length; i++) {
            categories.put(i, CATEGORIES[i]);
        }
        List<DLEntity> entities = FeatureGenerator.getDLEntitiesFrom(features, stemmer, categories, corpus);

        // The input width must equal features.size() so that every entity input fits. There are
        // two hidden layers of 12 and 6 units and one output per category.
        DeepBelieveNetwork network = new DeepBelieveNetwork(features.size(), new int[] { 12, 6 }, CATEGORIES.length);
        // The test entities are left null and default TrainingParameters are used; only log
        // messages reach the console.
        network.train(entities, null, new TrainingParameters(), new PrintingProgressor());

        String[] newTexts = { "Der Spieler schiesst im Stadion ein Tor", "Die Regierung verliert die Wahl" };
        for (String text : newTexts) {
            // no category map: the entity carries the input only
            DLEntity entity = FeatureGenerator.getDLEntityFrom(features, stemmer, null, new Text(text, null));
            // The argmax starts at 0 and moves only on a strictly larger value, so a tie goes to
            // "Sport". For example, {0.3, 0.7} gives best = 1, "Politik".
            double[] prediction = network.predict(entity.getInput());
            int best = 0;
            for (int i = 1; i < prediction.length; i++) {
                if (prediction[i] > prediction[best]) {
                    best = i;
                }
            }
            System.out.println("\"" + text + "\" -> " + CATEGORIES[best]);
        }
        System.out.println(network.getConfigurationDump());
    }

    /**
     * Holds an immutable text with its category; texts to be predicted pass null as the category.
     */
    private static class Text implements ICategorizedText {

        private final String text;
        private final String category;

        Text(String text, String category) {
            this.text = text;
            this.category = category;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public String getCategory() {
            return category;
        }
    }

    /**
     * Lower case, split on everything that is not a letter.
     */
    private static class PlainStemmer implements IStemmer {

        @Override
        public Stems stem(String text, boolean flag) {
            List<String> stems = new ArrayList<>();
            // Splits on runs of non-letters, and \p{L} also counts umlauts as letters. A leading
            // separator yields an empty first element, which the check below skips. For example,
            // "Im Stadion, 3 Tore" gives im, stadion, tore.
            for (String word : text.toLowerCase().split("[^\\p{L}]+")) {
                if (!word.isEmpty()) {
                    stems.add(word);
                }
            }
            return new Stems(stems);
        }
    }

    /**
     * Prints what is logged.
     */
    private static class PrintingProgressor implements Progressor {

        /**
         * Only log prints; the other calls discard progress.
         */
        @Override
        public void setMessage(String message) {
        }

        @Override
        public void log(String message) {
            System.out.println(message);
        }

        @Override
        public void reset() {
        }

        @Override
        public void setMaximum(int maximum) {
        }

        @Override
        public void progressed() {
        }
    }
}
