package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The livestock price services. www.agri-data.example: the weeks with factory prices and each
 * week's prices per factory and grade, with the national average and last week's; prices are
 * computed from stubs/data/factoryprices.json (a base price per type and week, newest week first,
 * plus offsets per factory, conformation and fat class; a type lists only the weeks its base prices
 * cover, and a null base price is a listed week without prices). www.livestockprices.example: this
 * week's and last week's national average of one grade per beef type. www.agri-prices.example: the
 * kill weeks and each week's beef kill from stubs/data/beefkill.json (weekly figures per category
 * for this year and last, newest first, back to the year's first week, so a week's cumulative
 * figure is the sum from there to the end of the list; a figure given as text is sent as it is and
 * counts 0 in the sums, and a null figure of last year leaves its key out).
 */
final class LivestockPrices {

    private static final String[] CONFORMATION = {"E", "U", "R", "O", "P"};
    private static final String[] CONFORMATION_SIGN = {"pl", "eq", "mi"};
    private static final String[] FAT_SIGN = {"mi", "eq", "pl"};

    private LivestockPrices() {
    }

    static void register(StubServer server) {
        JsonObject prices = server.data("factoryprices.json").getAsJsonObject();
        JsonObject kill = server.data("beefkill.json").getAsJsonObject();
        List<String> weeks = strings(prices.getAsJsonArray("weeks"));
        List<String> killWeeks = strings(kill.getAsJsonArray("weeks"));

        server.on("www.agri-data.example", "/factory/getavailableweeks.php", request -> {
            List<Map<String, String>> reply = new ArrayList<>();
            JsonArray base = base(prices, request.param("type"));
            for (int week = 0; base != null && week < base.size(); week++) {
                reply.add(Map.of("tdate", weeks.get(week)));
            }
            request.json(reply);
        });

        server.on("www.agri-data.example", "/factory/getdetaileddata.php", request -> {
            String date = request.param("date");
            String type = request.param("type");
            JsonArray base = base(prices, type);
            int week = weeks.indexOf(date);
            List<String> names = new ArrayList<>();
            List<Map<String, Double>> columns = new ArrayList<>();
            if (base != null && week >= 0 && week < base.size() && !base.get(week).isJsonNull()) {
                List<Map<String, Double>> factories = factoryPrices(prices, base, week);
                names.add("National Average");
                columns.add(average(factories));
                if (week + 1 < base.size() && !base.get(week + 1).isJsonNull()) {
                    names.add("Last Week");
                    columns.add(average(factoryPrices(prices, base, week + 1)));
                }
                names.addAll(prices.getAsJsonObject("factories").keySet());
                columns.addAll(factories);
            }
            List<Map<String, String>> reply = new ArrayList<>();
            for (int n = 0; n < names.size(); n++) {
                reply.add(row(n + 1, names.get(n), date, type, columns.get(n), weeks.size() - week));
            }
            request.json(reply);
        });

        server.on("www.livestockprices.example", "/factory/getupdowneq.php", request -> {
            List<Map<String, String>> reply = new ArrayList<>();
            for (JsonElement change : prices.getAsJsonArray("changes")) {
                String type = change.getAsJsonObject().get("type").getAsString();
                String grade = change.getAsJsonObject().get("grade").getAsString();
                JsonArray base = base(prices, type);
                Map<String, String> entry = new LinkedHashMap<>();
                entry.put("ThisType", type);
                entry.put("ThisDate", weeks.get(0));
                entry.put("LastDate", weeks.get(1));
                entry.put("ThisValue", format(average(factoryPrices(prices, base, 0)).get(grade)));
                entry.put("LastValue", format(average(factoryPrices(prices, base, 1)).get(grade)));
                reply.add(entry);
            }
            request.json(reply);
        });

        server.on("www.agri-prices.example", "/factory/getavailableweeks.php", request -> {
            List<Map<String, String>> reply = new ArrayList<>();
            if (request.param("type").equalsIgnoreCase("beefkill")) {
                for (String week : killWeeks) {
                    reply.add(Map.of("killDate", week));
                }
            }
            request.json(reply);
        });

        server.on("www.agri-prices.example", "/factory/getbeefkill.php", request -> {
            int week = killWeeks.indexOf(request.param("date"));
            List<Map<String, String>> reply = new ArrayList<>();
            JsonObject thisYear = kill.getAsJsonObject("thisYear");
            JsonObject lastYear = kill.getAsJsonObject("lastYear");
            for (String category : week < 0 ? List.<String>of() : thisYear.keySet()) {
                Map<String, String> entry = new LinkedHashMap<>();
                entry.put("type", category);
                entry.put("amount1", thisYear.getAsJsonArray(category).get(week).getAsString());
                if (!lastYear.getAsJsonArray(category).get(week).isJsonNull()) {
                    entry.put("amount2", lastYear.getAsJsonArray(category).get(week).getAsString());
                }
                entry.put("amount3", String.valueOf(sumFrom(thisYear.getAsJsonArray(category), week)));
                entry.put("amount4", String.valueOf(sumFrom(lastYear.getAsJsonArray(category), week)));
                reply.add(entry);
            }
            request.json(reply);
        });
    }

    /** The type's base prices per week, the type matched in any case; null for an unknown type. */
    private static JsonArray base(JsonObject prices, String type) {
        return prices.getAsJsonObject("base").getAsJsonArray(type.toUpperCase(Locale.ROOT));
    }

    /**
     * Each factory's price for every grade column of factoryprices (named conformation, its sign,
     * fat class and its sign, e.g. Req3pl for R= 3+) and abg, the mean over the grades.
     */
    private static List<Map<String, Double>> factoryPrices(JsonObject prices, JsonArray base, int week) {
        JsonObject conformation = prices.getAsJsonObject("conformation");
        JsonObject conformationSign = prices.getAsJsonObject("conformationSign");
        JsonObject fat = prices.getAsJsonObject("fat");
        JsonObject fatSign = prices.getAsJsonObject("fatSign");
        List<Map<String, Double>> factories = new ArrayList<>();
        for (Map.Entry<String, JsonElement> factory : prices.getAsJsonObject("factories").entrySet()) {
            double price = base.get(week).getAsDouble() + factory.getValue().getAsDouble();
            Map<String, Double> columns = new LinkedHashMap<>();
            double sum = 0;
            for (int n = 1; n <= 5; n++) {
                for (String fs : FAT_SIGN) {
                    for (String c : CONFORMATION) {
                        for (String cs : CONFORMATION_SIGN) {
                            double value = price + conformation.get(c).getAsDouble() + conformationSign.get(cs).getAsDouble()
                                    + fat.get(String.valueOf(n)).getAsDouble() + fatSign.get(fs).getAsDouble();
                            columns.put(c + cs + n + fs, value);
                            sum += value;
                        }
                    }
                }
            }
            columns.put("abg", sum / columns.size());
            factories.add(columns);
        }
        return factories;
    }

    /** The mean of each column over the factories. */
    private static Map<String, Double> average(List<Map<String, Double>> factories) {
        Map<String, Double> average = new LinkedHashMap<>();
        for (String column : factories.get(0).keySet()) {
            double sum = 0;
            for (Map<String, Double> factory : factories) {
                sum += factory.get(column);
            }
            average.put(column, sum / factories.size());
        }
        return average;
    }

    /** A reply row: the columns of factoryprices in their order; batch counts the weeks from the first. */
    private static Map<String, String> row(int id, String factory, String date, String type, Map<String, Double> columns, int batch) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", String.valueOf(id));
        row.put("factory", factory);
        row.put("date", date);
        row.put("type", type);
        for (Map.Entry<String, Double> column : columns.entrySet()) {
            if (!column.getKey().equals("abg")) {
                row.put(column.getKey(), format(column.getValue()));
            }
        }
        row.put("batch", String.valueOf(batch));
        row.put("abg", format(columns.get("abg")));
        return row;
    }

    private static String format(double value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }

    private static long sumFrom(JsonArray values, int from) {
        long sum = 0;
        for (int i = from; i < values.size(); i++) {
            JsonElement value = values.get(i);
            if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
                sum += value.getAsLong();
            }
        }
        return sum;
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        for (JsonElement element : array) {
            list.add(element.getAsString());
        }
        return list;
    }
}
