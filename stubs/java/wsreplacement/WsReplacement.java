// Replacement for the MQ and K1 web services, the stats tracker and their images: a small server on the JDK's
// HTTP server that computes every reply from an in-memory store seeded from /wsreplacement/seed.xml.
package wsreplacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class WsReplacement {
	private static final String MQ = " SET_PARTICIPATION_ARCHIVE GET_MQODE GET_PORTAIL_PUB GET_VALIDITE_IBAN SET_PARTICIPATION ";
	private static final String MEMBER = "ID_MEMBRE NB_PARTICIPATIONS TITRE_MEMBRE NOM_MEMBRE PRENOM_MEMBRE NAISSANCE_MEMBRE TELEPHONE_MEMBRE"
			+ " EMAIL_MEMBRE PASS_MEMBRE IBAN_MEMBRE BIC_MEMBRE OPTIN_MEMO_IBANBIC OPTIN_MAIL_MEMBRE_BON_PLAN OPTIN_SMS_MEMBRE_BON_PLAN"
			+ " OPTIN_MAIL_MEMBRE_REMB OPTIN_SMS_MEMBRE_REMB PSEUDO_MEMBRE PHOTO_MEMBRE ID_ADRESSE RESIDENCE_BATIMENT_ADRESSE NUMERO_ADRESSE"
			+ " TYPE_VOIE_ADRESSE CP_ADRESSE VILLE_ADRESSE PAYS_ADRESSE";
	private static final String[] STATUTS = {"", "En cours de traitement", "Refusée", "Validée"};
	private static final String BAD_LOGIN = "Identifiant ou mot de passe incorrect";
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");

	private final HttpServer server;
	private final String baseUrl;
	private final Map<String, List<Map<String, String>>> data = new HashMap<>();
	private final Set<String> images = new HashSet<>();
	private final Map<String, byte[]> pngs = new HashMap<>();
	private final List<Map<String, String>> trackerRequests = new ArrayList<>();
	private StringBuilder out;
	private boolean crlf;
	private String lib;

	private WsReplacement(int port) throws Exception {
		try (InputStream in = WsReplacement.class.getResourceAsStream("/wsreplacement/seed.xml")) {
			load(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement(), null);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public static WsReplacement start(int port) {
		try {
			WsReplacement w = new WsReplacement(port);
			w.server.start();
			return w;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).getBaseUrl());
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized List<Map<String, String>> getTrackerRequests() {
		return new ArrayList<>(trackerRequests);
	}

	/** Each seed element becomes a record of its attributes, listed under its tag; children get GROUPE = parent's index. */
	private void load(Element parent, String group) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element e)) continue;
			Map<String, String> r = new HashMap<>();
			NamedNodeMap a = e.getAttributes();
			for (int i = 0; i < a.getLength(); i++) {
				String k = a.item(i).getNodeName(), v = a.item(i).getNodeValue();
				if (k.matches("(DEBUT|FIN)_OFFRE") && v.matches("[+-]\\d+")) v = LocalDate.now().plusDays(Integer.parseInt(v)).format(DATE);
				if (k.startsWith("PATH_")) images.add(v);
				r.put(k, v);
			}
			if (group != null) r.put("GROUPE", group);
			list(e.getTagName()).add(r);
			load(e, String.valueOf(list(e.getTagName()).size() - 1));
		}
	}

	private void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), type = "text/plain; charset=utf-8";
		boolean post = "POST".equals(x.getRequestMethod());
		int status = 200;
		byte[] body;
		try {
			if (post && path.matches("/ws(_mvec)?\\.asmx/ExecuteRequest")) {
				String xml = execute(path.startsWith("/ws.asmx"), form(x).getOrDefault("strXML", ""));
				body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><string xmlns=\"http://tempuri.org/\">" + esc(xml) + "</string>").getBytes(UTF_8);
				type = "text/xml; charset=utf-8";
			} else if (post && path.equals("/executerequest.php")) {
				Map<String, String> f = form(x);
				synchronized (this) {
					trackerRequests.add(f);
				}
				body = "OK".getBytes(UTF_8);
			} else if (path.startsWith("/images/") && images.contains(path.substring(8))) {
				body = png(path.substring(8));
				type = "image/png";
			} else {
				status = 404;
				body = "Not found".getBytes(UTF_8);
			}
		} catch (RuntimeException e) {
			status = 500;
			body = String.valueOf(e).getBytes(UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, body.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(body);
		}
	}

	private static Map<String, String> form(HttpExchange x) throws IOException {
		String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
		Charset cs = ct.contains("charset=") ? Charset.forName(ct.replaceAll(".*charset=\"?([^;\"\\s]+).*", "$1")) : UTF_8;
		Map<String, String> m = new LinkedHashMap<>();
		for (String kv : new String(x.getRequestBody().readAllBytes(), ISO_8859_1).split("&")) {
			int i = kv.indexOf('=');
			if (!kv.isEmpty()) m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), cs), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), cs));
		}
		return m;
	}

	private synchronized byte[] png(String name) throws IOException {
		byte[] b = pngs.get(name);
		if (b == null) {
			int[] px = new int[96 * 96];
			Arrays.fill(px, name.hashCode() & 0x9F9F9F | 0x404040);
			BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
			img.setRGB(0, 0, 96, 96, px, 0, 96);
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			ImageIO.write(img, "png", o);
			pngs.put(name, b = o.toByteArray());
		}
		return b;
	}

	/** Runs one request XML and returns the reply XML (one line, no whitespace between tags). */
	private synchronized String execute(boolean mq, String xml) {
		Element req = null;
		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			db.setErrorHandler(new DefaultHandler());
			if (!xml.isBlank()) req = db.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (Exception e) {
			req = null;
		}
		String op = req == null ? "ERREUR" : req.getTagName();
		Map<String, String> p = new HashMap<>();
		for (Node n = req == null ? null : req.getFirstChild(); n != null; n = n.getNextSibling()) p.put(n.getNodeName(), n.getTextContent());
		out = new StringBuilder();
		lib = "ok";
		crlf = op.equals("GET_LISTE_OFFRE_DETAIL") || op.equals("GET_PARTICIPATION_MEMBRE");
		int code = req == null || MQ.contains(" " + op + " ") != mq ? fail(100, "Requête invalide") : switch (op) {
			case "GET_PORTAIL_IDENTIFICATION" -> login(p);
			case "SET_PROFIL_MEMBRE" -> profile(req, p);
			case "GET_NOUVEAU_MDP" -> newPass(p);
			case "GET_HABITUDES_ACHATS" -> brands(null);
			case "GET_PARTICIPATION_MEMBRE" -> participations(p);
			case "GET_LISTE_OFFRE" -> offers(p);
			case "GET_LISTE_OFFRE_DETAIL" -> detail(p);
			case "GET_GEOLOC_OFFRE" -> geoloc(p);
			case "SHARE_OPERATION" -> share(p);
			case "GET_MESS_INFO" -> single("MESS_INFO", "PATH_LOGO LIBELLE_TITRE LIBELLE_MESSAGE");
			case "GET_MESS_SYNCHRO" -> single("MESS_SYNCHRO", "PATH_PICTO TITRE LIBELLE");
			case "GET_PORTAIL_PUB" -> single("PUB", "PATH_PORTAIL_PUB DUREE_PORTAIL_PUB");
			case "GET_UNITES" -> units();
			case "GET_LISTE_COURSES" -> shopping(auth(p), false);
			case "SUPPR_PRODUITS_RAYES" -> shopping(auth(p), true);
			case "AJOUT_PRODUIT", "UPDATE_PRODUIT", "SUPPR_PRODUIT", "AJOUT_OFFRE_LISTE", "SUPPR_OFFRE_LISTE" -> product(op, auth(p), p);
			case "GET_VALIDITE_IBAN" -> {
				field("VALIDE", iban(p.get("IBAN")) ? "1" : "0");
				yield -1;
			}
			case "GET_MQODE" -> mqode(p);
			case "SET_PARTICIPATION" -> participate(req, p);
			case "SET_PARTICIPATION_ARCHIVE" -> archive(p);
			default -> fail(100, "Requête invalide");
		};
		return "<" + op + "><ID_ERREUR>" + code + "</ID_ERREUR><LIB_ERREUR>" + text(lib) + "</LIB_ERREUR>" + out + "</" + op + ">";
	}

	// ---- members

	private int login(Map<String, String> p) {
		Map<String, String> m = find("MEMBRE", "EMAIL_MEMBRE", p.get("LOGIN"));
		if (m == null || !m.get("PASS_MEMBRE").equals(p.get("PASS"))) {
			// the block of a signed-out member (the decoder writes User and Database even on error)
			field("ID_MEMBRE", "0");
			field("NB_PARTICIPATIONS", "0");
			field("EMAIL_MEMBRE", p.get("LOGIN"));
			return fail(1, BAD_LOGIN);
		}
		m.put("ID_DEVICE", p.getOrDefault("ID_DEVICE", ""));
		m.put("NB_PARTICIPATIONS", String.valueOf(parts(m.get("ID_MEMBRE"), null, "envoyee").size()));
		fields(m, MEMBER);
		return brands(m);
	}

	private int profile(Element req, Map<String, String> p) {
		String id = p.getOrDefault("ID_MEMBRE", ""), email = p.getOrDefault("EMAIL_MEMBRE", "").trim(), pseudo = p.getOrDefault("PSEUDO_MEMBRE", "");
		for (Map<String, String> r : list("MEMBRE"))
			if (!r.get("ID_MEMBRE").equals(id) && (r.get("EMAIL_MEMBRE").equalsIgnoreCase(email) || !pseudo.isEmpty() && pseudo.equalsIgnoreCase(r.get("PSEUDO_MEMBRE")))) {
				field("ID_MEMBRE", id);
				return fail(5, "Email ou pseudo déjà utilisé");
			}
		Map<String, String> m;
		if (id.isEmpty() || id.equals("0")) {
			if (email.isEmpty() || p.getOrDefault("PASS_MEMBRE", "").isEmpty()) {
				field("ID_MEMBRE", id);
				return fail(2, "Email et mot de passe requis");
			}
			id = nextId("MEMBRE", "ID_MEMBRE");
			m = new HashMap<>(Map.of("ID_MEMBRE", id, "PASS_MEMBRE", p.get("PASS_MEMBRE")));
			list("MEMBRE").add(m);
		} else if ((m = find("MEMBRE", "ID_MEMBRE", id)) == null) {
			field("ID_MEMBRE", id);
			return fail(1, "Membre inconnu");
		}
		for (String k : MEMBER.split(" ")) if (p.containsKey(k) && !k.equals("ID_MEMBRE") && !k.equals("PASS_MEMBRE")) m.put(k, p.get(k));
		m.put("EMAIL_MEMBRE", email);
		if (m.getOrDefault("ID_ADRESSE", "").isEmpty()) m.put("ID_ADRESSE", id);
		if (!p.getOrDefault("NEW_PASS_MEMBRE", "").isEmpty()) m.put("PASS_MEMBRE", p.get("NEW_PASS_MEMBRE"));
		choose(m, req, "ENSEIGNES_INFORMATION", "ID_ENSEIGNE", "STATUT_ENSEIGNE", "ENSEIGNES");
		choose(m, req, "MARQUES_INFORMATION", "ID_MARQUE", "STATUT_MARQUE", "MARQUES");
		field("ID_MEMBRE", id);
		return -1;
	}

	private static void choose(Map<String, String> m, Element req, String tag, String idTag, String statutTag, String key) {
		Set<String> chosen = ids(m.get(key));
		NodeList l = req.getElementsByTagName(tag);
		for (int i = 0; i < l.getLength(); i++) {
			Element e = (Element) l.item(i);
			if ("1".equals(child(e, statutTag))) chosen.add(child(e, idTag));
			else chosen.remove(child(e, idTag));
		}
		m.put(key, String.join(" ", chosen).trim());
	}

	private int newPass(Map<String, String> p) {
		Map<String, String> m = find("MEMBRE", "EMAIL_MEMBRE", p.get("EMAIL_MEMBRE"));
		if (m == null) return fail(10, "Email inconnu");
		m.put("PASS_MEMBRE", UUID.randomUUID().toString().substring(0, 8));
		System.out.println("Mail to " + m.get("EMAIL_MEMBRE") + ": new password " + m.get("PASS_MEMBRE"));
		field("EMAIL_MEMBRE", m.get("EMAIL_MEMBRE"));
		return -1;
	}

	/** The brand block: retailers and brand groups, with the member's choices (all "0" without a member). */
	private int brands(Map<String, String> m) {
		for (Map<String, String> e : list("ENSEIGNE")) {
			open("ENSEIGNES_INFORMATION");
			fields(e, "ID_ENSEIGNE NOM_ENSEIGNE");
			field("STATUT_ENSEIGNE", m != null && ids(m.get("ENSEIGNES")).contains(e.get("ID_ENSEIGNE")) ? "1" : "0");
			close("ENSEIGNES_INFORMATION");
		}
		for (int i = 0; i < list("MARQUES").size(); i++) {
			open("MARQUES_INFORMATION");
			fields(list("MARQUES").get(i), "CATEGORIE_MARQUE COULEUR");
			for (Map<String, String> b : list("MARQUE")) {
				if (!b.get("GROUPE").equals(String.valueOf(i))) continue;
				open("LISTE_MARQUE");
				fields(b, "ID_MARQUE NOM_MARQUE");
				field("STATUT_MARQUE", m != null && ids(m.get("MARQUES")).contains(b.get("ID_MARQUE")) ? "1" : "0");
				close("LISTE_MARQUE");
			}
			close("MARQUES_INFORMATION");
		}
		return -1;
	}

	// ---- offers

	private int offers(Map<String, String> p) {
		LocalDate today = LocalDate.now();
		for (String part : new String[] {"OFFRES_EN_COURS", "OFFRES_A_VENIR"}) {
			open(part);
			for (Map<String, String> r : list("OFFRE")) {
				LocalDate end = LocalDate.parse(r.get("FIN_OFFRE"), DATE);
				boolean coming = LocalDate.parse(r.get("DEBUT_OFFRE"), DATE).isAfter(today);
				if (!r.get("TYPE").equals(p.get("ID_TYPE_OFFRE")) || end.isBefore(today) || coming != part.equals("OFFRES_A_VENIR")) continue;
				Map<String, String> v = new HashMap<>(r);
				v.put("FAVORI", offerItem(p.get("ID_MEMBRE"), r.get("ID_OFFRE")) != null ? "1" : "0");
				v.put("DERNIERS_INSTANT", end.isBefore(today.plusDays(8)) ? "1" : "0");
				element("OFFRE", v, "ID_OFFRE PATH_LOGO_OFFRE TITRE_OFFRE ACCROCHE_OFFRE DEBUT_OFFRE FIN_OFFRE FAVORI DERNIERS_INSTANT PATH_PUB DUREE_AFFICHAGE_PUB");
			}
			close(part);
		}
		return -1;
	}

	private int detail(Map<String, String> p) {
		Map<String, String> r = offer(p.get("ID_OFFRE"), p.get("ID_TYPE_OFFRE"));
		if (r == null) return fail(1, "Offre inconnue");
		open("OPERATION");
		fields(r, "PATH_PRESENTATION_OFFRE PATH_DESCRIPTION_OFFRE PATH_LOGO_OFFRE TITRE_OFFRE ACCROCHE_OFFRE MODALITES_OFFRE PATH_PRODUIT_OFFRE"
				+ " DESCRIPTIF_PRODUIT_OFFRE MODALITES_COMPLETE_OFFRE NB_PARTICIPATION_RESTANT");
		for (String g : ids(r.get("GENCOD"))) field("GENCOD", g);
		for (String e : ids(r.get("ID_ECRAN"))) field("ID_ECRAN", e);
		close("OPERATION");
		return -1;
	}

	private int geoloc(Map<String, String> p) {
		Map<String, String> r = offer(p.get("ID_OFFRE"), p.get("ID_TYPE_OFFRE"));
		List<Map<String, String>> l = new ArrayList<>();
		for (String id : r == null ? Set.<String>of() : ids(r.get("MAGASINS"))) if (find("MAGASIN", "ID", id) != null) l.add(find("MAGASIN", "ID", id));
		if (l.isEmpty()) return fail(1, "Aucun magasin");
		double lat = Math.toRadians(Double.parseDouble(p.getOrDefault("LATITUDE", "0"))), lon = Double.parseDouble(p.getOrDefault("LONGITUDE", "0"));
		l.sort(Comparator.comparingDouble(s -> -Math.sin(lat) * Math.sin(Math.toRadians(Double.parseDouble(s.get("LATITUDE_ENSEIGNE"))))
				- Math.cos(lat) * Math.cos(Math.toRadians(Double.parseDouble(s.get("LATITUDE_ENSEIGNE"))))
				* Math.cos(Math.toRadians(Double.parseDouble(s.get("LONGITUDE_ENSEIGNE")) - lon))));
		for (Map<String, String> s : l)
			element("ENSEIGNE", s, "NOM_ENSEIGNE ADR_ENSEIGNE CP_ENSEIGNE VILLE_ENSEIGNE PAYS_ENSEIGNE TYPE_ENSEIGNE GROUPE_ENSEIGNE ENSEIGNE_ENSEIGNE"
					+ " ENSEIGNE_SOUS_ENSEIGNE LATITUDE_ENSEIGNE LONGITUDE_ENSEIGNE PATH_IMAGE_ENSEIGNE");
		return -1;
	}

	private int share(Map<String, String> p) {
		String email = p.getOrDefault("EMAIL_MEMBRE", "").trim();
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail(2, "Email invalide");
		field("EMAIL_MEMBRE", email);
		return -1;
	}

	private int single(String tag, String names) {
		if (!list(tag).isEmpty()) fields(list(tag).get(0), names);
		return -1;
	}

	// ---- shopping list

	private int units() {
		for (Map<String, String> u : list("UNITE")) element("UNITE", u, "ID LIBELLE SYMBOL");
		return -1;
	}

	private Map<String, String> auth(Map<String, String> p) {
		Map<String, String> m = find("MEMBRE", "ID_MEMBRE", p.get("ID_MEMBRE"));
		return m != null && m.get("PASS_MEMBRE").equals(p.get("PASS_MEMBRE")) ? m : null;
	}

	private int shopping(Map<String, String> m, boolean dropStriped) {
		if (m == null) return fail(1, BAD_LOGIN);
		String id = m.get("ID_MEMBRE");
		if (dropStriped) list("PRODUIT").removeIf(r -> r.get("ID_MEMBRE").equals(id) && "1".equals(r.get("RAYE")));
		field("NB_PRODUITS", String.valueOf(list("PRODUIT").stream().filter(r -> r.get("ID_MEMBRE").equals(id) && !"1".equals(r.get("RAYE"))).count()));
		open("LISTE");
		for (Map<String, String> cat : list("CATEGORIE")) {
			open("CATEGORIE");
			fields(cat, "LIBELLE ID COULEUR");
			open("PRODUITS");
			for (Map<String, String> r : list("PRODUIT"))
				if (r.get("ID_MEMBRE").equals(id) && r.get("ID_CATEGORIE").equals(cat.get("ID"))) element("PRODUIT", item(r), "LIBELLE ID_PRODUIT QUANTITE ID_UNITE SYMBOL_UNITE RAYE");
			close("PRODUITS");
			close("CATEGORIE");
		}
		close("LISTE");
		return -1;
	}

	private int product(String op, Map<String, String> m, Map<String, String> p) {
		if (m == null) return fail(1, BAD_LOGIN);
		String member = m.get("ID_MEMBRE");
		Map<String, String> r = null;
		if (op.equals("AJOUT_PRODUIT")) {
			String label = p.getOrDefault("LIBELLE_PRODUIT", "").trim();
			if (label.isEmpty()) return fail(2, "Libellé requis");
			r = add(member, label, null);
			field("ID", r.get("ID_PRODUIT"));
			field("ID_CATEGORIE", r.get("ID_CATEGORIE"));
			return -1;
		}
		if (op.equals("AJOUT_OFFRE_LISTE")) {
			Map<String, String> o = offer(p.get("ID_OFFRE"), p.get("TYPE_OFFRE"));
			if (o == null) return fail(1, "Offre inconnue");
			r = offerItem(member, o.get("ID_OFFRE"));
			if (r == null) r = add(member, o.get("TITRE_OFFRE"), o.get("ID_OFFRE"));
			fields(item(r), "ID_PRODUIT LIBELLE ID_CATEGORIE QUANTITE SYMBOL_UNITE ID_UNITE RAYE");
			return -1;
		}
		if (op.equals("SUPPR_OFFRE_LISTE")) r = offerItem(member, p.getOrDefault("ID_OFFRE", ""));
		else for (Map<String, String> x : list("PRODUIT")) if (x.get("ID_MEMBRE").equals(member) && x.get("ID_PRODUIT").equals(p.get("ID_PRODUIT"))) r = x;
		if (r == null) return fail(1, "Produit inconnu");
		if (op.equals("UPDATE_PRODUIT")) {
			for (String k : new String[] {"LIBELLE", "QUANTITE"}) if (!p.getOrDefault(k, "").isEmpty()) r.put(k, p.get(k));
			if (find("CATEGORIE", "ID", p.get("ID_CATEGORIE")) != null) r.put("ID_CATEGORIE", p.get("ID_CATEGORIE"));
			if ("0".equals(p.get("ID_UNITE")) || find("UNITE", "ID", p.get("ID_UNITE")) != null) r.put("ID_UNITE", p.get("ID_UNITE"));
			r.put("RAYE", "1".equals(p.get("RAYE")) ? "1" : "0");
		} else list("PRODUIT").remove(r);
		fields(r, op.equals("SUPPR_OFFRE_LISTE") ? "ID_PRODUIT ID_CATEGORIE" : "ID_PRODUIT");
		return -1;
	}

	private Map<String, String> add(String member, String label, String offer) {
		Map<String, String> r = new HashMap<>(Map.of("ID_PRODUIT", nextId("PRODUIT", "ID_PRODUIT"), "ID_MEMBRE", member, "LIBELLE", label,
				"ID_CATEGORIE", category(label), "QUANTITE", "1", "ID_UNITE", "0", "RAYE", "0"));
		if (offer != null) r.put("ID_OFFRE", offer);
		list("PRODUIT").add(r);
		return r;
	}

	/** The category of the first word of the label that is one of a category's keywords (singular), else the default one. */
	private String category(String label) {
		String norm = Normalizer.normalize(label.toLowerCase().replace("œ", "oe"), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		for (String w : norm.split("[^a-z0-9]+"))
			for (Map<String, String> c : list("CATEGORIE"))
				if (ids(c.get("MOTS")).contains(w) || ids(c.get("MOTS")).contains(w.replaceAll("[sx]$", ""))) return c.get("ID");
		return find("CATEGORIE", "DEFAUT", "1").get("ID");
	}

	private Map<String, String> item(Map<String, String> r) {
		Map<String, String> v = new HashMap<>(r);
		Map<String, String> u = find("UNITE", "ID", r.get("ID_UNITE"));
		v.put("SYMBOL_UNITE", u == null ? "" : u.get("SYMBOL"));
		return v;
	}

	private Map<String, String> offerItem(String member, String offer) {
		for (Map<String, String> r : list("PRODUIT")) if (r.get("ID_MEMBRE").equals(member) && offer.equals(r.get("ID_OFFRE"))) return r;
		return null;
	}

	// ---- participations

	private int mqode(Map<String, String> p) {
		Map<String, String> m = find("MEMBRE", "ID_MEMBRE", p.get("ID_MEMBRE")), o = offer(p.get("ID_OFFRE"), null);
		if (m == null || o == null) return fail(1, "Membre ou offre inconnu");
		String member = m.get("ID_MEMBRE"), offer = o.get("ID_OFFRE");
		if ("0".equals(o.get("NB_PARTICIPATION_RESTANT")) || parts(member, offer, "envoyee archivee").size() >= Integer.parseInt(o.getOrDefault("MAX_MEMBRE", "1")))
			return fail(7, "Plus de participation disponible");
		List<Map<String, String>> pending = parts(member, offer, "attente");
		Map<String, String> r = pending.isEmpty() ? null : pending.get(0);
		if (r == null) {
			String id = nextId("PARTICIPATION", "ID_PARTICIPATION");
			Random g = new Random(Long.parseLong(id) * 7919);
			StringBuilder code = new StringBuilder();
			while (code.length() < 6) code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(g.nextInt(32)));
			r = new HashMap<>(Map.of("ID_PARTICIPATION", id, "ID_MEMBRE", member, "ID_OFFRE", offer, "ETAT", "attente", "MQODE", code.toString()));
			list("PARTICIPATION").add(r);
		}
		fields(r, "MQODE ID_PARTICIPATION");
		return -1;
	}

	private int participate(Element req, Map<String, String> p) {
		Map<String, String> r = find("PARTICIPATION", "ID_PARTICIPATION", p.get("ID_PARTICIPATION"));
		if (r == null || !"attente".equals(r.get("ETAT"))) return fail(1, "Participation inconnue");
		Map<String, String> o = find("OFFRE", "ID_OFFRE", r.get("ID_OFFRE"));
		Set<String> gencod = ids(o.get("GENCOD")), missing = ids(o.get("ID_ECRAN"));
		String error = null;
		NodeList l = req.getElementsByTagName("ECRAN");
		for (int i = 0; i < l.getLength(); i++) {
			String id = child((Element) l.item(i), "ID_ECRAN"), v = child((Element) l.item(i), "VALEUR_ECRAN");
			missing.remove(id);
			r.put("ECRAN_" + id, v);
			boolean ok = switch (id) {
				case "1" -> gencod.contains(v);
				case "2" -> gencod.containsAll(ids(v.replace(';', ' ')));
				case "3" -> v.equals(r.get("MQODE"));
				case "7" -> v.contains(";") && iban(v.substring(0, v.indexOf(';')))
						&& v.substring(v.indexOf(';') + 1).trim().toUpperCase().matches("[A-Z]{6}[A-Z0-9]{2}([A-Z0-9]{3})?");
				default -> !v.isEmpty();
			};
			if (!ok) error = "Écran " + id + " invalide";
		}
		if (!missing.isEmpty()) error = "Écran " + missing.iterator().next() + " manquant";
		int left = Integer.parseInt(o.get("NB_PARTICIPATION_RESTANT"));
		if (left == 0) return fail(7, "Plus de participation disponible");
		if (error != null) {
			field("VALIDE", "0");
			return fail(2, error);
		}
		if (left > 0) o.put("NB_PARTICIPATION_RESTANT", String.valueOf(left - 1));
		r.put("ETAT", "envoyee");
		r.put("ID_STATUT_PARTICIPATION", "1");
		r.put("IBAN", r.getOrDefault("ECRAN_7", "").replaceAll(";.*| ", "").toUpperCase());
		r.put("DETAIL_PARTICIPATION", "Participation reçue le " + LocalDate.now().format(DATE) + ".\nRemboursement sous six semaines.");
		field("VALIDE", "1");
		field("CONFIRMATION", "Votre participation n° " + r.get("ID_PARTICIPATION") + " est enregistrée.");
		return -1;
	}

	private int participations(Map<String, String> p) {
		List<Map<String, String>> l = parts(p.get("ID_MEMBRE"), null, "envoyee");
		l.removeIf(r -> !find("OFFRE", "ID_OFFRE", r.get("ID_OFFRE")).get("TYPE").equals(p.get("ID_MECANIQUE")));
		if (l.isEmpty()) return fail(1, "Aucune participation");
		open("PARTICIPATIONS");
		for (int i = l.size() - 1; i >= 0; i--) {
			Map<String, String> r = new HashMap<>(find("OFFRE", "ID_OFFRE", l.get(i).get("ID_OFFRE")));
			r.putAll(l.get(i));
			r.put("STATUT_PARTICIPATION", STATUTS[Integer.parseInt(r.get("ID_STATUT_PARTICIPATION"))]);
			element("PARTICIPATION", r, "ID_OFFRE ID_PARTICIPATION TITRE_OFFRE ACCROCHE_OFFRE ID_STATUT_PARTICIPATION STATUT_PARTICIPATION"
					+ " DETAIL_PARTICIPATION IBAN PATH_LOGO_OFFRE");
		}
		close("PARTICIPATIONS");
		return -1;
	}

	private int archive(Map<String, String> p) {
		Map<String, String> r = find("PARTICIPATION", "ID_PARTICIPATION", p.get("ID_PARTICIPATION"));
		if (r == null || !"envoyee".equals(r.get("ETAT"))) return fail(1, "Participation inconnue");
		r.put("ETAT", "archivee");
		field("ID_PARTICIPATION", r.get("ID_PARTICIPATION"));
		return -1;
	}

	private List<Map<String, String>> parts(String member, String offer, String etats) {
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> r : list("PARTICIPATION"))
			if (r.get("ID_MEMBRE").equals(member) && (offer == null || r.get("ID_OFFRE").equals(offer)) && etats.contains(r.get("ETAT"))) l.add(r);
		return l;
	}

	/** ISO 13616: basic format, then the rearranged IBAN read as a number mod 97 must be 1. */
	private static boolean iban(String s) {
		s = s == null ? "" : s.replace(" ", "").toUpperCase();
		if (!s.matches("[A-Z]{2}\\d{2}[A-Z0-9]{11,30}")) return false;
		int m = 0;
		for (char ch : (s.substring(4) + s.substring(0, 4)).toCharArray()) {
			int v = Character.digit(ch, 36);
			m = (m * (v < 10 ? 10 : 100) + v) % 97;
		}
		return m == 1;
	}

	// ---- store and XML helpers

	private List<Map<String, String>> list(String tag) {
		return data.computeIfAbsent(tag, k -> new ArrayList<>());
	}

	private Map<String, String> find(String tag, String key, String value) {
		for (Map<String, String> r : list(tag)) if (r.get(key) != null && r.get(key).equalsIgnoreCase(value)) return r;
		return null;
	}

	private Map<String, String> offer(String id, String type) {
		Map<String, String> o = find("OFFRE", "ID_OFFRE", id);
		return o == null || type != null && !type.equals(o.get("TYPE")) ? null : o;
	}

	private String nextId(String tag, String key) {
		int max = 0;
		for (Map<String, String> r : list(tag)) max = Math.max(max, Integer.parseInt(r.get(key)));
		return String.valueOf(max + 1);
	}

	private static Set<String> ids(String s) {
		return new LinkedHashSet<>(Arrays.asList((s == null ? "" : s).trim().split("\\s+")));
	}

	private static String child(Element e, String tag) {
		NodeList l = e.getElementsByTagName(tag);
		return l.getLength() == 0 ? "" : l.item(0).getTextContent();
	}

	private int fail(int code, String label) {
		lib = label;
		return code;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Element text; line breaks become the literal &#x0D; that ops 7 and 13 turn back into "\n", a space elsewhere. */
	private String text(String s) {
		return esc(s).replace("\r", "").replace("\n", crlf ? "&#x0D;" : " ");
	}

	private void open(String n) {
		out.append('<').append(n).append('>');
	}

	private void close(String n) {
		out.append("</").append(n).append('>');
	}

	/** A field, left out when empty (an empty element would make some decoders keep the previous value); PATH_* become image URLs. */
	private void field(String n, String v) {
		if (v == null || v.isEmpty()) return;
		open(n);
		out.append(text(n.startsWith("PATH_") ? baseUrl + "/images/" + v : v));
		close(n);
	}

	private void fields(Map<String, String> r, String names) {
		for (String n : names.split(" ")) field(n, r.get(n));
	}

	private void element(String n, Map<String, String> r, String names) {
		open(n);
		fields(r, names);
		close(n);
	}
}
