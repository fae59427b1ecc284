// Parser script served by the stub server: reads the video's page and returns the addresses of its
// <video data-src="..."> tags in the JSON that WParser.runScript reads.
function parsePage(url) {
	var page = getHtmlUrl(url, null);
	var found = [];
	var re = /data-src="([^"]+)"/g;
	var m;
	while (page != null && (m = re.exec(String(page))) != null) {
		found.push(m[1]);
	}
	log("found " + found.length + " in " + url);
	return JSON.stringify({
		title: "", header: "", uri: url, multiple: found.length > 1,
		video_uri: found.length > 1 ? JSON.stringify(found) : (found.length == 1 ? found[0] : ""),
		video_uri_sd: "", video_uri_ed: "", video_uri_hd720: "", video_uri_hd1080: ""
	});
}
function sniff(url, os) {
	return parsePage(url);
}
function download(url, os) {
	return parsePage(url);
}
